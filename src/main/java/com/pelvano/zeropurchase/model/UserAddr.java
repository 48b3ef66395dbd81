/*
 * Holds one delivery address (recipient, phone, last-level city id, detail text and default flag),
 * filled from a JSON object by initFromJson.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收货地址
 */
public class UserAddr extends BaseItem {

	private static final long serialVersionUID = -8295752270297302434L;
	//收货人
	public String name;
	//电话
	public String phone;
	//地址cityId
	public long cityId; //最后一级地址ID
	//详细地址
	public String address; //详细地址信息
	//是否默认地址
	public int isDefault; //是否默认地址 0 否 1是
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		this.id = ParseUtils.getJsonLong(jo, "id");
		this.cityId = ParseUtils.getJsonLong(jo, "cityId");
		this.name = ParseUtils.getJsonString(jo, "name");
		this.phone = ParseUtils.getJsonString(jo, "phone");
		this.address = ParseUtils.getJsonString(jo, "address");
		// isDefault is stored as sent; values other than 0 and 1 are not rejected here.
		this.isDefault = ParseUtils.getJsonInt(jo, "isDefault");
	}


}
