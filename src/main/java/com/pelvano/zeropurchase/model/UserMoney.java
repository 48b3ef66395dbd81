/*
 * Holds one bill entry: shop, payment way, time, description, amount, withdrawal result,
 * transaction number and an in/out type, all read from a JSON object by initFromJson.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账单
 */
public class UserMoney extends BaseItem {

	private static final long serialVersionUID = 27068092458751472L;

	//账单对应的商铺id
	public long shopId;
	//商铺名称
	public String shopName;
	//交易途径 支付宝/微信/提现
	public String way;
	//时间
	public String dateTime;
	//消费购买商品/收入提成
	public int person;
	//解释
	public String personName;
	//扣除金额/收入金额
	public double money;
	//提现是否成功
	public int succss;
	//交易流水号(一元夺宝交易流水)
	public long acountId;
	// 0支出，1收入
	public int type = 0;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		this.id = ParseUtils.getJsonLong(jo, "id");
		this.shopId = ParseUtils.getJsonLong(jo, "shopId");
		this.shopName = ParseUtils.getJsonString(jo, "shopName");
		this.way = ParseUtils.getJsonString(jo, "way");
		this.dateTime = ParseUtils.getJsonString(jo, "dateTime");
		this.person = ParseUtils.getJsonInt(jo, "person");
		this.personName = ParseUtils.getJsonString(jo, "personName");
		// money holds the amount as sent; whether it was spent or earned is told by type, 0 for
		// expense and 1 for income per the field comment.
		this.money = ParseUtils.getJsonDouble(jo, "money");
		this.succss = ParseUtils.getJsonInt(jo, "succss");
		this.acountId = ParseUtils.getJsonLong(jo, "acountId");
		this.type = ParseUtils.getJsonInt(jo, "type");
	}

}
