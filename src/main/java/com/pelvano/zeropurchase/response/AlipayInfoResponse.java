/*
 * Pulls the Alipay payment string out of a response: parseJsonString reads the nested "data"
 * object and returns its "payInfo" value, while parseJsonObject does nothing.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiStringResponse;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝信息
 * 
 */
public class AlipayInfoResponse extends ApiStringResponse {
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public String parseJsonString(JSONObject jsonObject) throws JSONException {
		// getJSONObject throws JSONException when "data" is absent or not an object, so such a
		// reply fails here instead of yielding a string.
		JSONObject data = jsonObject.getJSONObject("data");
		return ParseUtils.getJsonString(data, "payInfo");
	}

	/**
	 * {@inheritDoc}
	 * 
	 */

	@Override
	public void parseJsonObject(JSONObject json) throws JSONException {

	}

}
