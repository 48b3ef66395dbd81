/*
 * Holds one operations activity, filled field by field from a JSON object; enable is kept as the
 * raw integer flag sent by the server.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营活动
 */
public class FreeActivity extends BaseItem {

	private static final long serialVersionUID = 8623641657603666148L;
	public String name;
	public String image;
	public String createTime;
	public String url;
	//是否生效
	public int enable;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		// Read after the base parse, so this id overrides any the base class set.
		this.id = ParseUtils.getJsonLong(jo, "id");
		this.name = ParseUtils.getJsonString(jo, "name");
		this.image = ParseUtils.getJsonString(jo, "image");
		this.createTime = ParseUtils.getJsonString(jo, "createTime");
		this.url = ParseUtils.getJsonString(jo, "url");
		this.enable = ParseUtils.getJsonInt(jo, "enable");
	}

}
