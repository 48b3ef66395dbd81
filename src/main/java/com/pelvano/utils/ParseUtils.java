/*
 * Reads typed values from a JSONObject, using a fallback instead of throwing when a key is
 * missing.
 */
package com.pelvano.utils;

import org.json.JSONObject;

/**
 * json取值，没有该字段时返回默认值
 * 
 */
public class ParseUtils {

	/**
	 * 取字符串，没有或为null时返回""
	 */
	public static String getJsonString(JSONObject json, String key) {
		// isNull is true for a missing key and for an explicit JSON null, so both give "" before
		// optString is reached.
		if (json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * 取整数，没有时返回0
	 */
	public static int getJsonInt(JSONObject json, String key) {
		// optInt also converts numeric strings, and any value that cannot be converted gives 0.
		return json.optInt(key, 0);
	}

	/**
	 * 取长整数，没有时返回0
	 */
	public static long getJsonLong(JSONObject json, String key) {
		return json.optLong(key, 0);
	}

	/**
	 * 取小数，没有时返回0
	 */
	public static double getJsonDouble(JSONObject json, String key) {
		return json.optDouble(key, 0);
	}

}
