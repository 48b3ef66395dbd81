/*
 * Parses a stamp list response; the step defined here turns one JSON object into a new StampItem
 * via its own initFromJson, everything else coming from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.StampItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询邮票
 * 
 */
public class StampItemListResponse extends ListResponseBase<StampItem> {

    @Override
    public StampItem parserArrayItem(JSONObject json) throws JSONException {
        StampItem item = new StampItem();
        item.initFromJson(json);
        return item;
    }
}
