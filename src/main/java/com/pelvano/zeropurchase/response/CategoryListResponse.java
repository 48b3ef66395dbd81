/*
 * Parses a category list response; the step defined here turns one JSON object into a new
 * FreeCategory via its own initFromJson, and the remaining behaviour is inherited from
 * ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.FreeCategory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询类别列表
 * 
 */
public class CategoryListResponse extends ListResponseBase<FreeCategory> {

    @Override
    public FreeCategory parserArrayItem(JSONObject json) throws JSONException {
        FreeCategory category = new FreeCategory();
        category.initFromJson(json);
        return category;
    }

}
