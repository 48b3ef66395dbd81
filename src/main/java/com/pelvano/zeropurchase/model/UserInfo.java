/*
 * Holds the logged-in user's id, balance, nickname, avatar and session id, built either from a
 * JSON object or directly from four values.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseItem {

	private static final long serialVersionUID = -6601919108751062729L;

	//用户余额
	public double money;

	//用户昵称
	public String realName;

	//用户头像
	public String image;

	//用户登录的sessionId
	public String sessionId;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		this.id = ParseUtils.getJsonLong(jo, "id");
		this.sessionId = ParseUtils.getJsonString(jo, "sessionId");
		this.realName = ParseUtils.getJsonString(jo, "realName");
		if (this.realName.equals("")) {
			//如果用户昵称是空，则默认是新用户
			this.realName = "新用户";
		}
		this.money = ParseUtils.getJsonDouble(jo, "money");
		this.image = ParseUtils.getJsonString(jo, "image");
	}

	/**
	 * This constructor does not set sessionId, so the field stays unset until something assigns
	 * it.
	 */
	public UserInfo(long userId, double money, String image, String realName) {
		this.id = userId;
		this.money = money;
		this.image = image;
		this.realName = realName;
	}
	/**
	 * Declaring the four-argument constructor removes the implicit default one, so this explicit
	 * no-argument constructor keeps new UserInfo() available.
	 */
	public UserInfo() {}
}
