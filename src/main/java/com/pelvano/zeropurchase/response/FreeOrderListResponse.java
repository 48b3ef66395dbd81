/*
 * Parses an order list response; the step defined here turns one JSON object into a new FreeOrder
 * through its initFromJson, and the rest comes from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.FreeOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeOrderListResponse extends ListResponseBase<FreeOrder> {
    @Override
    public FreeOrder parserArrayItem(JSONObject json) throws JSONException {
        FreeOrder freeOrder=new FreeOrder();
        freeOrder.initFromJson(json);
        return freeOrder;
    }
}
