/*
 * Holds one entry with a name, a link URL and an image, filled from a JSON object by initFromJson
 * after the base class parses first.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元购关注表
 */
public class AboutItem  extends BaseItem {

    private static final long serialVersionUID = 26045678405608735L;


    //名称
    public String name;
    //链接
    public String url;

    public String  image;

    @Override
    public void initFromJson(JSONObject jo) throws JSONException {
        // The base parse runs first, so the id read on the next line replaces any id it set.
        super.initFromJson(jo);
        this.id = ParseUtils.getJsonLong(jo, "id");
        this.name = ParseUtils.getJsonString(jo, "name");
        this.url = ParseUtils.getJsonString(jo, "url");
        this.image= ParseUtils.getJsonString(jo, "image");
    }

}
