package com.pelvano.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用返回，只关心请求是否成功；其他返回类都由它派生
 * 
 */
public class CommonResponse {

	/**
	 * 解析整个返回的json（含code、msg、data），由CustomRequestCallBack调用
	 * 
	 * @param json
	 */
	public void parse(JSONObject json) throws JSONException {

	}

}
