// Stand-in for Umeng's UmengUpdateAgent (asks an outside service for a newer APK; nothing to do here).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
