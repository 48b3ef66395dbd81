/*
 * Parses a user points list response; each JSON object given to parserArrayItem becomes a fresh
 * UserMoney filled by its initFromJson, with the rest inherited from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.UserMoney;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户积分
 * 
 */
public class UserMoneyListResponse extends
		ListResponseBase<UserMoney> {

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public UserMoney parserArrayItem(JSONObject json)
			throws JSONException {
		UserMoney item = new UserMoney();
		item.initFromJson(json);
		return item;
	}

}
