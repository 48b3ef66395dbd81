/*
 * Parses an address list response; the step defined here turns one JSON object into a new UserAddr
 * through its initFromJson, with everything else coming from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.UserAddr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表返回
 * 
 */
public class AddressResponse extends ListResponseBase<UserAddr> {

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public UserAddr parserArrayItem(JSONObject json) throws JSONException {
		UserAddr item = new UserAddr();
		item.initFromJson(json);
		return item;
	}

}
