/*
 * Parses an about-item list response; the only step defined here turns one JSON object into a new
 * AboutItem via its own initFromJson, the rest coming from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.AboutItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询关于列表
 * 
 */
public class AboutItemListResponse extends ListResponseBase<AboutItem> {

    @Override
    public AboutItem parserArrayItem(JSONObject json) throws JSONException {
        AboutItem item = new AboutItem();
        item.initFromJson(json);
        return item;
    }

}
