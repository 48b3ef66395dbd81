/*
 * Parses an activity list response; the step defined here turns one JSON object into a fresh
 * FreeActivity filled by its own initFromJson, everything else inherited from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.FreeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListResponse extends ListResponseBase<FreeActivity> {
    @Override
    public FreeActivity parserArrayItem(JSONObject json) throws JSONException {
        FreeActivity activity = new FreeActivity();
        activity.initFromJson(json);
        return activity;
    }
}
