/*
 * Caches user records in the local SQLite table userInfoRecord, keyed by userId, through one
 * shared instance. getInstance builds that instance on first use from the database held by
 * DbHelper. The read methods return a built UserInfo or a balance, saveUserInfo inserts or
 * updates, and the update and delete methods each act on the rows matching one userId.
 */
package com.pelvano.zeropurchase.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.zeropurchase.model.UserInfo;

public class UserInfoDB{
    public static UserInfoDB userInfoDB = null;
    private DbHelper dbHelper;
    private SQLiteDatabase db;

    /**
     * Lazily creates the single instance; later calls ignore their context argument and return the
     * first one.
     */
    public static UserInfoDB getInstance(Context context) {
        if (userInfoDB == null)
            userInfoDB = new UserInfoDB(context);
        return userInfoDB;
    }

    /**
     * Takes the database reference from DbHelper once and reuses it for every query.
     */
    private UserInfoDB(Context context) {
        dbHelper = DbHelper.getInstance(context);
        db = dbHelper.db;
    }

    /**
     * Returns null when no row matches; if several rows share the userId, the loop keeps the last
     * one.
     */
    public UserInfo getUserInfo(long userId) {
        UserInfo userInfo = null;
        String sql = "select money,image,realName from userInfoRecord where userId = ?";
        Cursor cursor = db.rawQuery(sql, new String[] { userId + "" });
        while (cursor.moveToNext()) {
            userInfo = new UserInfo(userId, cursor.getDouble(0), cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return userInfo;
    }

    /**
     * Returns 0 when no row matches, which callers cannot tell apart from a stored balance of
     * zero.
     */
    public double getMoney(long userId) {
        double money = 0;
        String sql = "select money from userInfoRecord where userId = ?";
        Cursor cursor = db.rawQuery(sql, new String[] { userId + "" });
        while (cursor.moveToNext()) {
            money = cursor.getDouble(0);
        }
        cursor.close();
        return money;
    }

    /**
     * Looks up the row first and then inserts or updates, so calling it twice with the same id
     * leaves one row. "_id" is the null-column hint passed to insert.
     */
    public void saveUserInfo(UserInfo userInfo) {
        if(getUserInfo(userInfo.id)==null){
            ContentValues cv = new ContentValues();
            cv.put("userId", userInfo.id);
            cv.put("money", userInfo.money);
            cv.put("image", userInfo.image);
            cv.put("realName", userInfo.realName);
            db.insert("userInfoRecord", "_id", cv);
        }else{
            updateUser(userInfo);
        }
    }

    /**
     * Overwrites all three fields; if no row matches, nothing changes and the count that update
     * returns is ignored.
     */
    public void updateUser(UserInfo userInfo){
        ContentValues values = new ContentValues();
        values.put("money", userInfo.money);
        values.put("image", userInfo.image);
        values.put("realName", userInfo.realName);

        String where = "userId = ?";
        String[] whereValue = { Long.toString(userInfo.id) };

        db.update("userInfoRecord", values, where, whereValue);
    }

    public void updateName(long userId,String realName){
        ContentValues values = new ContentValues();
        values.put("realName", realName);
        String where = "userId = ?";
        String[] whereValue = { Long.toString(userId) };

        db.update("userInfoRecord", values, where, whereValue);
    }

    public void updateMoney(long userId,double money){
        ContentValues values = new ContentValues();
        values.put("money", money);
        String where = "userId = ?";
        String[] whereValue = { Long.toString(userId) };

        db.update("userInfoRecord", values, where, whereValue);
    }

    public void updateImage(long userId,String image){
        ContentValues values = new ContentValues();
        values.put("image", image);
        String where = "userId = ?";
        String[] whereValue = { Long.toString(userId) };

        db.update("userInfoRecord", values, where, whereValue);
    }

    /**
     * Removes every row with this userId; the extra spaces in the where clause do not affect the
     * match.
     */
    public void deleteUser(long userId){
        String where = "userId = ?  ";
        String[] whereValue = { Long.toString(userId) };

        db.delete("userInfoRecord", where, whereValue);
    }
}
