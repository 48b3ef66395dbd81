/*
 * Base for responses whose data field is one JSON object. The subclass parses the top-level
 * fields, then turns data into result.
 */
package com.pelvano.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个对象返回，data为对象
 * 
 */
public abstract class ApiTResponseBase<T> extends CommonResponse {

	public T result;

	/**
	 * 解析顶层json中的其他字段
	 * 
	 * @param json
	 */
	public abstract void parseJsonObject(JSONObject json) throws JSONException;

	/**
	 * 解析data对象
	 * 
	 * @param json
	 * @return
	 */
	public abstract T parserArrayItem(JSONObject json) throws JSONException;

	@Override
	public void parse(JSONObject json) throws JSONException {
		parseJsonObject(json);
		// getJSONObject throws when data is missing or is not an object, which the request
		// callback reports as EXCEPTION.
		result = parserArrayItem(json.getJSONObject("data"));
	}

}
