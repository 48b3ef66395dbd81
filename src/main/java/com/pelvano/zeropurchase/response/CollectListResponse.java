/*
 * Parses a favourites list response; each JSON object given to parserArrayItem becomes a fresh
 * FreeCollect filled by its initFromJson, everything else coming from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.FreeCollect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询收藏列表
 * 
 */
public class CollectListResponse extends ListResponseBase<FreeCollect> {

    @Override
    public FreeCollect parserArrayItem(JSONObject json) throws JSONException {
        FreeCollect item = new FreeCollect();
        item.initFromJson(json);
        return item;
    }

}
