// Stand-in for Getui's PushManager (push service outside this app; only the feedback receipt's checks are kept).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return taskid != null && messageid != null && actionid >= 90001 && actionid <= 90999;
	}
}
