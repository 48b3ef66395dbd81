/*
 * Parses the list of goods that can be bought; each JSON object given to parserArrayItem becomes a
 * new GoodsBuy filled by its initFromJson, with the rest inherited from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.GoodsBuy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询可购买商品列表
 * 
 */
public class GoodsBuyListResponse extends ListResponseBase<GoodsBuy> {

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public GoodsBuy parserArrayItem(JSONObject json) throws JSONException {
		GoodsBuy item = new GoodsBuy();
		item.initFromJson(json);
		return item;
	}

}
