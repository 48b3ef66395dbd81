/*
 * Parses a navigation list response; each JSON object given to parserArrayItem becomes a new
 * FreeNavigate filled by its initFromJson, the rest inherited from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.FreeNavigate;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigateListResponse  extends ListResponseBase<FreeNavigate> {
    @Override
    public FreeNavigate parserArrayItem(JSONObject json) throws JSONException {
        FreeNavigate navigate=new FreeNavigate();
        navigate.initFromJson(json);
        return navigate;
    }
}
