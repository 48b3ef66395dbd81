/*
 * Carries the WeChat Pay parameters sent by the server (app id, partner id, prepay id, nonce,
 * timestamp, package and signature) as plain strings; WXPayResponse builds one per JSON object
 * through initFromJson.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付的信息
 * 
 */
public class WXPay extends BaseItem {
	private static final long serialVersionUID = -7540940459356555541L;

	public String timestamp;
	/** 签名 */
	public String sign;
	public String _package;
	public String partnerid;
	public String noncestr;
	public String appid;

	public String prepayid;

	@Override
	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		this.timestamp = ParseUtils.getJsonString(json, "timestamp");
		this.sign = ParseUtils.getJsonString(json, "sign");
		// package is a Java keyword, so the field is named _package while the JSON key stays
		// "package".
		this._package = ParseUtils.getJsonString(json, "package");
		this.partnerid = ParseUtils.getJsonString(json, "partnerid");
		this.noncestr = ParseUtils.getJsonString(json, "noncestr");
		this.appid = ParseUtils.getJsonString(json, "appid");
		this.prepayid = ParseUtils.getJsonString(json, "prepayid");

	}

}
