/*
 * Base for responses whose data field is a JSON array. Each element is converted by the subclass
 * into an entry of result, keeping the array order.
 */
package com.pelvano.http.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表返回，data为数组
 * 
 */
public abstract class ListResponseBase<T> extends CommonResponse {

	public List<T> result;

	/**
	 * 解析数组中的一项
	 * 
	 * @param json
	 * @return
	 */
	public abstract T parserArrayItem(JSONObject json) throws JSONException;

	@Override
	public void parse(JSONObject json) throws JSONException {
		// 没有data时为空列表
		result = new ArrayList<T>();
		// optJSONArray returns null both when data is missing and when it is not an array, and
		// both cases leave result empty.
		JSONArray array = json.optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// For example, data [{...},{...}] gives a list of two items. An element that is
				// not an object throws, and the whole parse fails.
				result.add(parserArrayItem(array.getJSONObject(i)));
			}
		}
	}

}
