/*
 * Holds one shop's public details (name, logo, contact fields and goods count), read from a JSON
 * object by initFromJson.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元购商家
 */
public class FreeShop extends BaseItem {

	private static final long serialVersionUID = -608575452156499604L;
	//id
	public long shopId;
	//店铺名字
	public String shopName;
	//logo
	public String shopImage;
	/**
	 * Contact handles, stored as raw strings.
	 */
	public String weixin;
	public String qq;
	//电话
	public String mobile;
	//商品数
	public long goodsSum;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		// The shop's identity goes into shopId, not into the inherited id, which this method does
		// not read.
		this.shopId = ParseUtils.getJsonLong(jo, "shopId");
		this.shopName = ParseUtils.getJsonString(jo, "shopName");
		this.shopImage = ParseUtils.getJsonString(jo, "shopImage");
		this.weixin = ParseUtils.getJsonString(jo, "weixin");
		this.qq = ParseUtils.getJsonString(jo, "qq");
		this.goodsSum = ParseUtils.getJsonLong(jo, "goodsSum");
		this.mobile = ParseUtils.getJsonString(jo, "mobile");
	}


}
