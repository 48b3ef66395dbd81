/*
 * Parses a single-shop response: parserArrayItem creates a new FreeShop and lets its initFromJson
 * read the JSON, while parseJsonObject has an empty body and reads nothing.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.zeropurchase.model.FreeShop;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeShopResponse extends ApiTResponseBase<FreeShop> {
    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public FreeShop parserArrayItem(JSONObject json) throws JSONException {
        FreeShop freeShop=new FreeShop();
        freeShop.initFromJson(json);
        return freeShop;
    }
}
