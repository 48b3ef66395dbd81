/*
 * Base for responses whose result is a single string. The subclass extracts that string from the
 * whole JSON object. parse first reads the other top-level fields, then stores the extracted
 * string in result.
 */
package com.pelvano.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串返回，由子类从整个json中取出
 * 
 */
public abstract class ApiStringResponse extends CommonResponse {

	public String result;

	/**
	 * 从整个json中取出结果
	 * 
	 * @param jsonObject
	 * @return
	 */
	public abstract String parseJsonString(JSONObject jsonObject) throws JSONException;

	/**
	 * 解析顶层json中的其他字段
	 * 
	 * @param json
	 */
	public abstract void parseJsonObject(JSONObject json) throws JSONException;

	@Override
	public void parse(JSONObject json) throws JSONException {
		parseJsonObject(json);
		result = parseJsonString(json);
	}

}
