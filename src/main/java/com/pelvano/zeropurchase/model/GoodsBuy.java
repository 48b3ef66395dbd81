/*
 * Holds one purchase record of a goods item: who bought it, how many, and when the order was
 * created.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动商品购买好评
 */
public class GoodsBuy extends BaseItem {

	private static final long serialVersionUID = 6763324398189266560L;
	//用户id
	public long userId;
	//用户名
	public String userName;
	//用户头像
	public String userImage;
	//数量
	public int quantity;
	//创建订单时间
	public String createTime;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		// Only buyer and order fields are read; the inherited id is left to the base parse.
		this.userId = ParseUtils.getJsonLong(jo, "userId");
		this.userName = ParseUtils.getJsonString(jo, "userName");
		this.userImage = ParseUtils.getJsonString(jo, "userImage");
		this.quantity = ParseUtils.getJsonInt(jo, "quantity");
		this.createTime = ParseUtils.getJsonString(jo, "createTime");
	}
}
