/*
 * Sends form-encoded POST requests through one static HttpUtils client with 20-second timeouts,
 * turning each map entry into a string body parameter; the callback gets the result
 * asynchronously.
 */
package com.pelvano.http;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvano.http.callback.CustomRequestCallBack;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseDaoImpl {
	
	protected static HttpUtils httpClient;
	static {
		if (httpClient == null) {
			httpClient = new HttpUtils(20 * 1000);
			httpClient.configSoTimeout(20 * 1000);
			httpClient.configResponseTextCharset("UTF-8");
		}
	}
	protected <T> void post(String url,Map<Object,Object> parms, CustomRequestCallBack<T> callback ){
		RequestParams params = new RequestParams();
		Set<Map.Entry<Object, Object>> set  = parms.entrySet();
 		Iterator<Map.Entry<Object, Object>> it = set.iterator();
		String str =  url+"?";
		while(it.hasNext()){
			Map.Entry<Object, Object> entry = it.next();
			str += entry.getKey()+"="+entry.getValue()+"&";
			params.addBodyParameter(""+entry.getKey(), ""+entry.getValue());
		}
		// Logs url?k=v&k=v, cutting the trailing "&", or the "?" when the map is empty.
		Log.d("CallBackHandler", str.substring(0,str.length()-1));
		httpClient.send(HttpRequest.HttpMethod.POST,url, params,callback);
		// Empties the caller's map after send returns, so that map cannot be reused for a later
		// call.
		parms.clear();
	}
}
