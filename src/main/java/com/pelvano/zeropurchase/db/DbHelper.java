/*
 * Opens the app's one SQLite database file and creates the userInfoRecord table on first use. A
 * single helper is shared through getInstance, and it is built on the application context, so it
 * keeps no activity alive.
 */
package com.pelvano.zeropurchase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，保存用户信息（userInfoRecord）
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "zeropurchase.db";
    private static final int DB_VERSION = 1;

    private static DbHelper dbHelper = null;
    /**
     * Opened in the constructor, so the database file is created and onCreate runs as soon as the
     * helper is first requested.
     */
    SQLiteDatabase db;

    public static DbHelper getInstance(Context context) {
        // Uses the application context because the helper outlives any screen that asks for it.
        if (dbHelper == null)
            dbHelper = new DbHelper(context.getApplicationContext());
        return dbHelper;
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The if not exists clause lets this statement run against a file that already holds the
        // table.
        db.execSQL("create table if not exists userInfoRecord (_id integer primary key autoincrement, "
                + "userId integer, money real, image text, realName text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
