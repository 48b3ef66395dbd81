/*
 * Holds one product variant, with a name and a stock count, filled from a JSON object.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeProduct extends BaseItem {

    private static final long serialVersionUID = -3999017785634737168L;
    public String name;
    public int stockNum;

    @Override
    public void initFromJson(JSONObject jo) throws JSONException {
        // No id key is read here, so id is only what the base parse sets.
        super.initFromJson(jo);
        this.name = ParseUtils.getJsonString(jo, "name");
        this.stockNum = ParseUtils.getJsonInt(jo, "stockNum");
    }
}
