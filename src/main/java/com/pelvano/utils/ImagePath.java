/*
 * Resolves an image Uri, such as one returned from a gallery pick, to a file path or null. It
 * handles three kinds of Uri: file Uris, document Uris from the external storage or media
 * providers, and plain content Uris. Every other case returns null.
 */
package com.pelvano.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由相册返回的Uri取得图片文件路径
 */
public class ImagePath {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			// A document id splits at the colon, so "image:123" gives ["image", "123"].
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// 外部存储: primary:DCIM/xxx.jpg
				if ("primary".equalsIgnoreCase(split[0])) {
					// Only the primary volume maps to a path; a document on another volume falls
					// through to the null below.
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// 媒体库: image:123
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
			// Document Uris from any other provider are not resolved.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Queries the DATA column directly on the given content Uri.
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	/**
	 * Returns the DATA column of the first row, or null when the query gives no cursor or no rows.
	 * The cursor is closed in both cases.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
