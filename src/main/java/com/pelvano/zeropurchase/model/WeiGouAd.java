/*
 * Models one home-page image advert: title, three image strings, start, end and publish times,
 * remark, column type, rating, external link, sort order and delete flag. initFromJson lets the
 * BaseItem version run first, then reads the inherited id and every field declared here from JSON
 * keys with the same names. AdListResponse creates one per JSON object.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页图片广告
 * 
 */
public class WeiGouAd extends BaseItem {
	private static final long serialVersionUID = -3697658320793635120L;
	// 标题
	public String title = "";
	// 小图片
	public String smallImage = "";
	// 大图片
	public String bigImage = "";
	// 手机广告图片
	public String webImage = "";
	// 开始时间
	public String startTime = "";
	// 结束时间
	public String endTime = "";
	// 发布时间
	public String publishTime = "";
	// 描述
	public String remark = "";
	// 栏目
	public int type;
	// 推荐指数
	public int rate = 0;
	// 外链
	public String outLink = "";
	// 排序
	public int orderNum;
	// 是否删除
	public int isDelete = 1;

	/**
	 * {@inheritDoc}
	 * 
	 * @throws JSONException
	 */
	@Override
	public void initFromJson(JSONObject json) throws JSONException {
		// The field initialisers ("" for strings, rate 0, isDelete 1) only hold for objects never
		// passed through here, because every one of those fields is reassigned below.
		super.initFromJson(json);
		// Read after the super call, so this value replaces any id the superclass set.
		this.id = ParseUtils.getJsonLong(json, "id");
		this.title = ParseUtils.getJsonString(json, "title");
		this.smallImage = ParseUtils.getJsonString(json, "smallImage");
		this.bigImage = ParseUtils.getJsonString(json, "bigImage");
		this.webImage = ParseUtils.getJsonString(json, "webImage");
		this.type = ParseUtils.getJsonInt(json, "type");
		this.startTime = ParseUtils.getJsonString(json, "startTime");
		this.endTime = ParseUtils.getJsonString(json, "endTime");
		this.publishTime = ParseUtils.getJsonString(json, "publishTime");
		this.remark = ParseUtils.getJsonString(json, "remark");
		this.rate = ParseUtils.getJsonInt(json, "rate");
		this.outLink = ParseUtils.getJsonString(json, "outLink");
		this.orderNum = ParseUtils.getJsonInt(json, "orderNum");
		this.isDelete = ParseUtils.getJsonInt(json, "isDelete");
	}

}
