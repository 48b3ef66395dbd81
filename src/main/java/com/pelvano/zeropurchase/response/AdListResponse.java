/*
 * Parses the home-page advert list response; each JSON object passed to parserArrayItem becomes a
 * new WeiGouAd filled by WeiGouAd.initFromJson, the rest inherited from ListResponseBase.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.zeropurchase.model.WeiGouAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询首页广告
 * 
 */
public class AdListResponse extends ListResponseBase<WeiGouAd> {

    @Override
    public WeiGouAd parserArrayItem(JSONObject json) throws JSONException {
        WeiGouAd item = new WeiGouAd();
        item.initFromJson(json);
        return item;
    }

}
