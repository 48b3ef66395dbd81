/*
 * Holds one navigation entry, with name, image, link, sort position and delete flag, filled from a
 * JSON object by initFromJson.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航表
 */
public class FreeNavigate extends BaseItem {

    private static final long serialVersionUID = -7542632777058924121L;
    //导航名字
    public String name;
    //图片
    public String image;
    //链接
    public String url;
    //排序
    public int orderNum;
    //是否删除
    public int isDelete;

    @Override
    public void initFromJson(JSONObject jo) throws JSONException {
        super.initFromJson(jo);
        this.id = ParseUtils.getJsonLong(jo, "id");
        this.name = ParseUtils.getJsonString(jo, "name");
        this.image = ParseUtils.getJsonString(jo, "image");
        this.url = ParseUtils.getJsonString(jo, "url");
        // orderNum is only stored here; this class does no sorting by it.
        this.orderNum = ParseUtils.getJsonInt(jo, "orderNum");
        this.isDelete = ParseUtils.getJsonInt(jo, "isDelete");
    }
}
