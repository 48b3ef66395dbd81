/*
 * Parses an order count reply into an OrderNum: parserArrayItem creates a fresh instance per call
 * and lets its initFromJson read the JSON, and parseJsonObject adds no parsing of its own.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.zeropurchase.model.OrderNum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单数量返回
 * 
 */
public class OrderNumResponse extends ApiTResponseBase<OrderNum> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parseJsonObject(JSONObject jsonObject) throws JSONException {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OrderNum parserArrayItem(JSONObject json) throws JSONException {
		OrderNum item = new OrderNum();
		item.initFromJson(json);
		return item;
	}

}
