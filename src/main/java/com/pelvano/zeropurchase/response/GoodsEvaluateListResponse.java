/*
 * Parses a goods review list response; the only step defined here turns one JSON object into a
 * fresh GoodsEvaluate via its own initFromJson, everything else coming from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.GoodsEvaluate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询商品评价列表
 * 
 */
public class GoodsEvaluateListResponse extends
		ListResponseBase<GoodsEvaluate> {

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public GoodsEvaluate parserArrayItem(JSONObject json)
			throws JSONException {
		GoodsEvaluate item = new GoodsEvaluate();
		item.initFromJson(json);
		return item;
	}

}
