package com.pelvano.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的配置（用户id、sessionId、登录名等）
 * 
 */
public class PreferenceUtil {

	private static final String NAME = "config";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，未保存时返回""
	 */
	public static String readStringValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/**
	 * 读取长整数，未保存时返回0
	 */
	public static long readLongValue(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	public static void saveStringValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void saveLongValue(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

}
