/*
 * Turns the raw HTTP response body into a typed response object and reports the outcome to a
 * CallBackHandler as a message. On success the body is parsed as JSON, and the handler checks it
 * first. Then a fresh instance of responseClass fills itself from the JSON and is sent as an OK
 * message. Parse and instantiation errors map to EXCEPTION. Transport failures map to NET_ERROR or
 * SERVER_ERROR, depending on the cause.
 */
package com.pelvano.http.callback;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvano.http.response.CommonResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求回调：检查返回状态，解析成responseClass的实例，再把结果发给handler
 * 
 */
public class CustomRequestCallBack<T> extends RequestCallBack<String> {

	private static final String TAG = "CustomRequestCallBack";

	private CallBackHandler handler;
	private Class<T> responseClass;

	/**
	 * @param handler 接收结果的handler
	 * @param responseClass 返回类，须为CommonResponse或其子类
	 */
	public CustomRequestCallBack(CallBackHandler handler, Class<T> responseClass) {
		this.handler = handler;
		this.responseClass = responseClass;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			// responseInfo.result is the body text; anything that is not a JSON object throws and
			// ends in an EXCEPTION message.
			JSONObject json = new JSONObject(responseInfo.result);
			// 失败时checkSuccess已经发出消息
			if (handler.checkSuccess(json)) {
				// newInstance needs an accessible no-argument constructor; if it cannot create
				// one, the catches below send EXCEPTION.
				CommonResponse response = (CommonResponse) responseClass.newInstance();
				response.parse(json);
				// The parsed response travels in the message's obj field with the OK code.
				handler.obtainMessage(CallBackHandler.OK, response).sendToTarget();
			}
		} catch (JSONException e) {
			Log.e(TAG, "parse error", e);
			// Each of the three failures logs and sends the same EXCEPTION code, so the handler
			// cannot tell them apart.
			handler.sendEmptyMessage(CallBackHandler.EXCEPTION);
		} catch (InstantiationException e) {
			Log.e(TAG, "parse error", e);
			handler.sendEmptyMessage(CallBackHandler.EXCEPTION);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "parse error", e);
			handler.sendEmptyMessage(CallBackHandler.EXCEPTION);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Log.e(TAG, "request failed: " + msg);
		// 连接失败（IOException）为网络错误，HTTP错误状态为服务器错误
		if (error.getCause() instanceof IOException) {
			handler.sendEmptyMessage(CallBackHandler.NET_ERROR);
		} else {
			handler.sendEmptyMessage(CallBackHandler.SERVER_ERROR);
		}
	}

}
