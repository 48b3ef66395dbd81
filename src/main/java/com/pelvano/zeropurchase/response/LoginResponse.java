/*
 * Turns a login reply into a UserInfo: parserArrayItem builds a new instance and fills it through
 * UserInfo.initFromJson, and parseJsonObject has an empty body, so it reads nothing.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.zeropurchase.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询登录
 * 
 */
public class LoginResponse extends
		ApiTResponseBase<UserInfo> {

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void parseJsonObject(JSONObject json) throws JSONException {

	}

	@Override
	public UserInfo parserArrayItem(JSONObject json)
			throws JSONException {
		UserInfo item = new UserInfo();
		item.initFromJson(json);
		return item;
	}

}
