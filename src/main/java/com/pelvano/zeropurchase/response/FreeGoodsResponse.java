/*
 * Parses a single-goods response into a FreeGoods and expands its specs text into FreeProduct
 * objects. parserArrayItem fills the goods from JSON, then, if specs is not empty, parses it as a
 * JSON array and appends one FreeProduct per element, in array order; parseJsonObject does
 * nothing.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.zeropurchase.model.FreeGoods;
import com.pelvano.zeropurchase.model.FreeProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeGoodsResponse extends ApiTResponseBase<FreeGoods> {
    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public FreeGoods parserArrayItem(JSONObject json) throws JSONException {
        FreeGoods freeGoods=new FreeGoods();
        freeGoods.initFromJson(json);
        // specs holds the product list as a JSON array string
        if(!freeGoods.specs.isEmpty()){
            // freeProducts only gets a new list here; when specs is empty it keeps whatever
            // FreeGoods itself set.
            freeGoods.freeProducts=new ArrayList<FreeProduct>();
            // Text that is not a JSON array makes this throw JSONException, so the method returns
            // nothing; "[{…},{…}]" gives two products.
            JSONArray jsonArray = new JSONArray(freeGoods.specs);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject subObject = jsonArray.getJSONObject(i);
                FreeProduct freeProduct = new FreeProduct();
                freeProduct.initFromJson(subObject);
                freeGoods.freeProducts.add(freeProduct);
            }
        }
        return freeGoods;
    }
}
