// Stand-in for the device's media store (MediaStore's provider): lists the image files in the DCIM folder.
package com.pelvano.zeropurchase.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.Arrays;

/**
 * Rows come from the files on disk at query time, so files copied in before a query are listed
 * without any registration step.
 */
public class MediaStoreStandIn extends ContentProvider {

	/**
	 * Both the rows and the bucket name come from this one folder; ReviewTest copies its images
	 * into it.
	 */
	static File folder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Columns follow the caller's projection, and a requested column that no case below
		// handles stays null in every row.
		MatrixCursor cursor = new MatrixCursor(projection);
		File[] files = folder().listFiles();
		// A folder that does not exist lists as null, which yields an empty cursor.
		if (files == null)
			return cursor;
		// Sorting gives a stable order, and _ID is the 1-based place in it, so with blue.png and
		// green.png, blue.png gets 1 and green.png gets 2.
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				switch (projection[c]) {
					case Media._ID:
						row[c] = i + 1;
						break;
					case Media.DATA:
						row[c] = files[i].getAbsolutePath();
						break;
					case Media.DISPLAY_NAME:
					case Media.TITLE:
						row[c] = files[i].getName();
						break;
					case Media.SIZE:
						row[c] = files[i].length();
						break;
					case Media.BUCKET_DISPLAY_NAME:
						row[c] = folder().getName();
						break;
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports the same generic image type; insert, delete and update below change
		// nothing.
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
