/*
 * Holds one goods entry saved by a user, with the user, goods and shop ids next to a copy of the
 * goods name, image and market price, all filled by initFromJson.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动商品收藏
 */
public class FreeCollect extends BaseItem {

    /**
     * Changing this value makes instances serialized before the change unreadable by Java
     * deserialization.
     */
    public static final long serialVersionUID = 4961803291268113184L;
    //用户ID
    public long userId;
    //商品ID
    public long goodsId;
    //商品店铺ID
    public long shopId;
    //商品名称
    public String goodsName;
    //商品图片
    public String  goodsImage;
    /**
     * Reference price, parsed as a double from the marketPrice key.
     */
    public double marketPrice;
    public String createTime;
    //是否删除
    public int isDelete;

    @Override
    public void initFromJson(JSONObject jo) throws JSONException {
        super.initFromJson(jo);
        // Read after the base parse, so this id takes precedence over any id set there.
        this.id = ParseUtils.getJsonLong(jo, "id");
        this.userId = ParseUtils.getJsonLong(jo, "userId");
        this.goodsId = ParseUtils.getJsonLong(jo, "goodsId");
        this.shopId= ParseUtils.getJsonLong(jo, "shopId");
        this.goodsName= ParseUtils.getJsonString(jo, "goodsName");
        this.goodsImage= ParseUtils.getJsonString(jo, "goodsImage");
        this.marketPrice= ParseUtils.getJsonDouble(jo, "marketPrice");
        this.createTime= ParseUtils.getJsonString(jo, "createTime");
        this.isDelete= ParseUtils.getJsonInt(jo, "isDelete");
    }

}
