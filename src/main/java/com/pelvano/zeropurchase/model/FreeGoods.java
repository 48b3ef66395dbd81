/*
 * Holds one goods item of an activity: its identity, shop and category ids, pictures, specs,
 * prices, stock and several integer flags. initFromJson reads them from keys that match the field
 * names, after the base class parses first. Each key is read on its own, so the order of the
 * assignments does not change the result.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动商品
 */
public class FreeGoods extends BaseItem {

    private static final long serialVersionUID = 6650028958760458144L;
    public String name;
    //所属商铺id
    public long shopId;
    //所属类别id
    public long categoryId;
    //缩略图
    public String image;
    //组图
    public String pics;
    //规格
    public String specs;
    //描述
    public String description;
    //期号
    public String remark;
    //价格
    public double price;
    //参考价格
    public double marketPrice;
    //创建时间
    public String createTime;
    //状态 0 新建 1审核通过 2GG 3结束
    public int status;
    /**
     * Raw time string, kept as sent; no date parsing is done here.
     */
    public String checkTime;
    //销量
    public int salesNum;
    //库存
    public int stockNum;
    //排序
    public int orderNum;
    //是否启用
    public int isOpen;
    //是否推荐
    public int recommend;
    //是否删除
    public int isDelete;
    //是否有多个规格
    public int hasSpec;
    /**
     * Products under this goods item; initFromJson never assigns this list, so it keeps whatever
     * value it had before the call.
     */
    public List<FreeProduct> freeProducts;

    @Override
    public void initFromJson(JSONObject jo) throws JSONException {
        // Base fields are parsed first, and id is then read again from the same object, so this
        // value wins.
        super.initFromJson(jo);
        this.id = ParseUtils.getJsonLong(jo, "id");
        this.shopId = ParseUtils.getJsonLong(jo, "shopId");
        this.categoryId = ParseUtils.getJsonLong(jo, "categoryId");
        this.name = ParseUtils.getJsonString(jo, "name");
        this.image = ParseUtils.getJsonString(jo, "image");
        this.pics = ParseUtils.getJsonString(jo, "pics");
        this.specs=ParseUtils.getJsonString(jo, "specs");
        this.description=ParseUtils.getJsonString(jo, "description");
        // price and marketPrice are taken from separate keys; neither is derived from the other.
        this.price = ParseUtils.getJsonDouble(jo, "price");
        this.marketPrice = ParseUtils.getJsonDouble(jo, "marketPrice");
        this.createTime = ParseUtils.getJsonString(jo, "createTime");
        this.status= ParseUtils.getJsonInt(jo, "status");
        this.checkTime = ParseUtils.getJsonString(jo, "checkTime");
        this.remark = ParseUtils.getJsonString(jo, "remark");
        this.salesNum = ParseUtils.getJsonInt(jo, "salesNum");
        this.stockNum = ParseUtils.getJsonInt(jo, "stockNum");
        this.orderNum = ParseUtils.getJsonInt(jo, "orderNum");
        this.isOpen = ParseUtils.getJsonInt(jo, "isOpen");
        this.recommend = ParseUtils.getJsonInt(jo, "recommend");
        this.isDelete = ParseUtils.getJsonInt(jo, "isDelete");
        this.hasSpec = ParseUtils.getJsonInt(jo, "hasSpec");

    }
}
