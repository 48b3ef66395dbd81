/*
 * Parses a goods review count response into a GoodsEvaluateNum: parserArrayItem creates the object
 * and has it read itself from the JSON, while parseJsonObject has an empty body and reads nothing.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.zeropurchase.model.GoodsEvaluateNum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询商品评价数量
 * 
 */
public class GoodsEvaluateNumResponse extends
		ApiTResponseBase<GoodsEvaluateNum> {

	/**
	 * {@inheritDoc}
	 */

	@Override
	public void parseJsonObject(JSONObject json) throws JSONException {

	}

	@Override
	public GoodsEvaluateNum parserArrayItem(JSONObject json)
			throws JSONException {
		GoodsEvaluateNum item = new GoodsEvaluateNum();
		item.initFromJson(json);
		return item;
	}

}
