/*
 * Parses a WeChat Pay reply into a WXPay: parserArrayItem builds a new instance and fills it,
 * including the "package" key, via WXPay.initFromJson; parseJsonObject does nothing.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.zeropurchase.model.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付信息
 * 
 */
public class WXPayResponse extends ApiTResponseBase<WXPay> {

    @Override
    public void parseJsonObject(JSONObject json) throws JSONException {

    }

    @Override
    public WXPay parserArrayItem(JSONObject json) throws JSONException {
        WXPay wxPay = new WXPay();
        wxPay.initFromJson(json);
        return wxPay;
    }

}
