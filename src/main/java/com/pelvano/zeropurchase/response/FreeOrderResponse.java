/*
 * Parses a single-order response: parserArrayItem turns one JSON object into a new FreeOrder via
 * its initFromJson, and parseJsonObject has an empty body, so it reads nothing of its own.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.zeropurchase.model.FreeOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeOrderResponse extends ApiTResponseBase<FreeOrder> {
    @Override
    public FreeOrder parserArrayItem(JSONObject json) throws JSONException {
        FreeOrder order = new FreeOrder();
        order.initFromJson(json);
        return order;
    }

    @Override
    public void parseJsonObject(JSONObject json) throws JSONException {

    }
}
