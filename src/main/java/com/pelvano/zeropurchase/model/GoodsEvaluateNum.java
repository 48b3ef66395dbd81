/*
 * Holds the counts of good, average and bad reviews, each read as an int from its own key.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元购商品评论统计
 */
public class GoodsEvaluateNum extends BaseItem {

	private static final long serialVersionUID = 3451928760503008095L;

	//好评数目
	public int goodNum;
	//中评数目
	public int commonNum;
	//差评数目
	public int badNum;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		// No total is kept; summing the three gives, for example, 5 + 2 + 1 = 8 reviews.
		this.goodNum = ParseUtils.getJsonInt(jo, "goodNum");
		this.commonNum = ParseUtils.getJsonInt(jo, "commonNum");
		this.badNum = ParseUtils.getJsonInt(jo, "badNum");
	}
}
