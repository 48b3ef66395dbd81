/*
 * Parses a goods list response; the step defined here turns one JSON object into a new FreeGoods
 * via its initFromJson, everything else inherited from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.FreeGoods;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeGoodsListResponse  extends ListResponseBase<FreeGoods> {
    @Override
    public FreeGoods parserArrayItem(JSONObject json) throws JSONException {
        FreeGoods freeGoods=new FreeGoods();
        freeGoods.initFromJson(json);
        return freeGoods;
    }
}
