/*
 * Holds one node of a category tree: pid points at the parent node's id, and level, scort and
 * orderNum are copied from the JSON object without checks.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动商品分类
 */
public class FreeCategory extends BaseItem {

	private static final long serialVersionUID = -5514947300520256385L;
	public long pid; // 父节点ID
	public String name;
	public int level;
	public String scort;
	public int orderNum;
	//是否删除
	public int isDelete;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		// id and pid are both longs, so a child belongs to a parent when its pid equals that
		// parent's id.
		this.id = ParseUtils.getJsonLong(jo, "id");
		this.pid = ParseUtils.getJsonLong(jo, "pid");
		this.name = ParseUtils.getJsonString(jo, "name");
		this.level = ParseUtils.getJsonInt(jo, "level");
		this.scort = ParseUtils.getJsonString(jo, "scort");
		this.orderNum = ParseUtils.getJsonInt(jo, "orderNum");
		this.isDelete = ParseUtils.getJsonInt(jo, "isDelete");
	}
}
