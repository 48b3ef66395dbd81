// Stand-in for Umeng analytics' MobclickAgent (reports sessions to an outside service; nothing to do here).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
