/*
 * Parses a user stamp list response; each JSON object given to parserArrayItem becomes a new
 * UserStamp filled by UserStamp.initFromJson, the rest inherited from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.UserStamp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户邮票
 * 
 */
public class UserStampListResponse extends
		ListResponseBase<UserStamp> {

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public UserStamp parserArrayItem(JSONObject json)
			throws JSONException {
		UserStamp item = new UserStamp();
		item.initFromJson(json);
		return item;
	}

}
