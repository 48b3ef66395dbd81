package com.pelvano.zeropurchase.utils;

import android.content.Context;
import android.content.Intent;

import com.pelvano.zeropurchase.activity.MainGroupActivity;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 推送消息打开的界面。activityJson形如
 * {"name":"GoodsDetailActivity","params":{"goodsId":12}}：
 * name为com.pelvano.zeropurchase.activity中的类名，params中数字作long、其它作String放入extra。
 * 为空或找不到界面时打开主界面
 */
public class NotifivationIntentUtils {

	public static Intent getIntent(Context context, JSONObject activityJson) {
		Class<?> cls = MainGroupActivity.class;
		if (activityJson != null) {
			try {
				cls = Class.forName("com.pelvano.zeropurchase.activity." + activityJson.optString("name"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(context, cls);
		JSONObject params = activityJson == null ? null : activityJson.optJSONObject("params");
		if (cls != MainGroupActivity.class && params != null) {
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = params.opt(key);
				if (value instanceof Number) {
					intent.putExtra(key, ((Number) value).longValue());
				} else {
					intent.putExtra(key, String.valueOf(value));
				}
			}
		}
		return intent;
	}
}
