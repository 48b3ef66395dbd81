// Stand-in for Umeng push's PushAgent (registers with an outside push service; nothing to do here).
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}
}
