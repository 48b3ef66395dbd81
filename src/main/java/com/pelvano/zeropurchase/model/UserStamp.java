/*
 * Holds one user stamp record (batch, owner, shop, value, use state, linked order, dates and
 * flags) and fills it from a server JSON object. initFromJson first lets the BaseItem version run,
 * then reads the inherited id and every instance field declared here from keys spelled exactly as
 * the fields, so bacthId comes from the key "bacthId". UserStampListResponse builds one of these
 * for each JSON object it is given.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户邮票
 * 
 */
public class UserStamp extends BaseItem {

	public static final long serialVersionUID = -7888114696654763528L;
	// 批次id
	public long bacthId;
	// 用户id
	public long userId;
	// 所属店铺id
	public long shopId;
	// 店铺名称
	public String shopName;
	// 凭证值
	public int value;
	// 使用凭证时间
	public String useDate;
	// 是否已经使用
	public int isUsed = 0;
	// 凭证对应订单
	public long orderId;
	// 凭证创建时间
	public String createDate;
	// 到期时间
	public String dueDate;
	// 是否删除
	public int isDelete;
	// 凭证类型
	public int isSystem;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		// Runs after the super call, so the id read here replaces whatever super.initFromJson left
		// in the inherited id.
		this.id = ParseUtils.getJsonLong(json, "id");
		this.bacthId = ParseUtils.getJsonLong(json, "bacthId");
		this.value = ParseUtils.getJsonInt(json, "value");
		this.userId = ParseUtils.getJsonLong(json, "userId");
		this.useDate = ParseUtils.getJsonString(json, "useDate");
		// The initial isUsed of 0 only lasts until this line; a parsed stamp takes whatever the
		// JSON supplies.
		this.isUsed = ParseUtils.getJsonInt(json, "isUsed");
		this.shopId = ParseUtils.getJsonLong(json, "shopId");
		this.shopName = ParseUtils.getJsonString(json, "shopName");
		this.orderId = ParseUtils.getJsonLong(json, "orderId");
		this.createDate = ParseUtils.getJsonString(json, "createDate");
		this.dueDate = ParseUtils.getJsonString(json, "dueDate");
		this.isDelete = ParseUtils.getJsonInt(json, "isDelete");
		this.isSystem = ParseUtils.getJsonInt(json, "isSystem");
	}

}
