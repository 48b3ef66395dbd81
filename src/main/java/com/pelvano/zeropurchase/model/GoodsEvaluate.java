/*
 * Holds one review of a goods item, linking order, user, goods and shop ids with the review text,
 * pictures, the shop's reply and a delete flag, all read by initFromJson.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元购商品评论
 */
public class GoodsEvaluate extends BaseItem {

	public static final long serialVersionUID = -3048995343779590744L;
	//订单ID
	public long orderId;
	//用户ID
	public long userId;
	//用户名
	public String userName;
	//用户头像
	public String userImage;
	//评论的商品ID
	public long goodsId;
	//商铺ID
	public long shopId;
	//评论时间
	public String sendTime;
	//评论内容
	public String content;
	/**
	 * Integer from the type key, stored without interpretation in this class.
	 */
	public int type;
	//晒图
	public String pics;
	//商家回复
	public String reply;
	/**
	 * replyTime and isReply are parsed independently, so they are not checked against each other
	 * or against reply.
	 */
	public String replyTime;
	public int isReply;
	/**
	 * Goods name and image, read from the same JSON object as the review.
	 */
	public String goodsImage;
	public String goodsName;
	//是否删除
	public int isDelete;
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		super.initFromJson(jo);
		// Read after the base parse, so this id replaces any id the base set.
		this.id = ParseUtils.getJsonLong(jo, "id");
		this.shopId = ParseUtils.getJsonLong(jo, "shopId");
		this.goodsId = ParseUtils.getJsonLong(jo, "goodsId");
		this.orderId = ParseUtils.getJsonLong(jo, "orderId");
		this.userId = ParseUtils.getJsonLong(jo, "userId");
		this.userName = ParseUtils.getJsonString(jo, "userName");
		this.userImage= ParseUtils.getJsonString(jo, "userImage");
		this.content= ParseUtils.getJsonString(jo, "content");
		this.pics= ParseUtils.getJsonString(jo, "pics");
		this.sendTime= ParseUtils.getJsonString(jo, "sendTime");
		this.reply= ParseUtils.getJsonString(jo, "reply");
		this.replyTime= ParseUtils.getJsonString(jo, "replyTime");
		this.isReply= ParseUtils.getJsonInt(jo, "isReply");
		this.type= ParseUtils.getJsonInt(jo, "type");
		this.isDelete= ParseUtils.getJsonInt(jo, "isDelete");
		this.goodsImage=ParseUtils.getJsonString(jo, "goodsImage");
		this.goodsName=ParseUtils.getJsonString(jo, "goodsName");
	}

}
