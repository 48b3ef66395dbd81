/*
 * Holds one stamp period of a shop: its dates, a stamp value, how many claims it allows and how
 * many have been made, parsed from a JSON object.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领单时戳(多少领单算是一个时戳)
 */
public class StampItem extends BaseItem {

	public static final long serialVersionUID = 4289047024448624241L;
	//期数
	public String createDate;
	//到期时间
	public String dueDate;
	//总后台标记
	public long shopId;
	//商家领单时戳
	public int value;
	//本时戳可参与多少次领单
	public int countNum;
	//已经领取多少次单
	public int doleNum;
	//是否删除，逻辑判断是参与中或已结束
	public int isDelete;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		this.id = ParseUtils.getJsonLong(jo, "id");
		this.createDate = ParseUtils.getJsonString(jo, "createDate");
		this.dueDate= ParseUtils.getJsonString(jo, "dueDate");
		this.shopId = ParseUtils.getJsonLong(jo, "shopId");
		this.value= ParseUtils.getJsonInt(jo, "value");
		this.countNum = ParseUtils.getJsonInt(jo, "countNum");
		// countNum and doleNum are stored as sent; the claims left would be countNum - doleNum,
		// e.g. 10 - 3 = 7, but this class computes nothing.
		this.doleNum = ParseUtils.getJsonInt(jo, "doleNum");
		this.isDelete= ParseUtils.getJsonInt(jo, "isDelete");
	}
}
