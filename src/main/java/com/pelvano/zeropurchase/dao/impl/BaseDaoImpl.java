/*
 * Holds the one HTTP client that every DAO subclass shares, plus the post helper they call to send
 * a form POST. post copies each map entry into body parameters, logs the URL with the parameter
 * names, hands the request and callback to the client, then empties the map.
 */
package com.pelvano.zeropurchase.dao.impl;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvano.http.callback.CustomRequestCallBack;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseDaoImpl {
    /**
     * Static, so all subclasses share one client with a 10,000 ms value passed to the HttpUtils
     * constructor and a 20,000 ms socket timeout.
     */
    protected static HttpUtils httpClient;

    static {
        if (httpClient == null) {
            httpClient = new HttpUtils(1000 * 10);
            httpClient.configSoTimeout(20000);
            httpClient.configResponseTextCharset("UTF-8");
        }
    }

    protected <T> void post(String url, Map<Object, Object> map, CustomRequestCallBack<T> callBack) {
        RequestParams params = new RequestParams();
        Set<Map.Entry<Object, Object>> set = map.entrySet();
        Iterator<Map.Entry<Object, Object>> it = set.iterator();
        String paramsStr = url + "?";
        while (it.hasNext()) {
            Map.Entry<Object, Object> me = it.next();
            // only parameter names are logged, values may hold passwords or session ids
            paramsStr += me.getKey() + "&";
            params.addBodyParameter("" + me.getKey(), "" + me.getValue());
        }
        // Drops the final character. With keys a and b the log reads url?a&b; with an empty map it
        // drops the trailing ? and leaves url.
        Log.d("BaseDaoImpl", paramsStr.substring(0, paramsStr.length() - 1));
        httpClient.send(HttpRequest.HttpMethod.POST, url, params, callBack);
        map.clear();
    }
}
