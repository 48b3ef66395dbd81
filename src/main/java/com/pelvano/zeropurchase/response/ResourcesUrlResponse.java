/*
 * Extracts a server URL: parseJsonString returns the top-level "url" value of the response object,
 * not one nested under "data" as in AlipayInfoResponse; parseJsonObject does nothing.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiUrlResponse;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json，取得服务端url
 * 
 */
public class ResourcesUrlResponse extends ApiUrlResponse {

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public String parseJsonString(JSONObject jsonObject)
			throws JSONException {
		return ParseUtils.getJsonString(jsonObject, "url");
	}

	/**
	 * {@inheritDoc}
	 * 
	 */

	@Override
	public void parseJsonObject(JSONObject json) throws JSONException {

	}

}
