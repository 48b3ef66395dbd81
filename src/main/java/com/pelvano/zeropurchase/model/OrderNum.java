/*
 * Holds order counts per status (waiting for payment, for shipping, for receipt and for review,
 * plus finished), each parsed as an int from its own key.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元购订单数目
 */
public class OrderNum extends BaseItem {

	public static final long serialVersionUID = 2986238016984811469L;
	
	public int waitPay;			//待付款
	public int waitSend;		//待商家发货
	public int waitReceipt;		//待收货
	public int waitPingJia;		//待评价
	public int finish;			//已完成

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);

		// No id is read here; id stays as the base parse leaves it.
		this.waitPay = ParseUtils.getJsonInt(jo, "waitPay");
		this.waitSend = ParseUtils.getJsonInt(jo, "waitSend");
		this.waitReceipt = ParseUtils.getJsonInt(jo, "waitReceipt");
		this.waitPingJia = ParseUtils.getJsonInt(jo, "waitPingJia");
		this.finish = ParseUtils.getJsonInt(jo, "finish");
	}
}
