package com.pelvano.zeropurchase.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ScrollView;

import com.pelvano.utils.PreferenceUtil;
import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.model.FreeGoods;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helpers of the browsing tests (jobs 2-6). */
abstract class BrowseBase extends AppTest {

	/** The content of the popup window shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Scrolls to the bottom and lifts the finger there. */
	static void releaseAtBottom(ScrollView sv, View content) {
		sv.scrollTo(0, content.getHeight() - sv.getHeight());
		long t = SystemClock.uptimeMillis();
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
	}

	static void flingToEnd(AbsListView list) {
		list.fling(20000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
	}

	/** The last progress dialog: each request of these screens opens a new one. */
	static Dialog spinner() {
		return ShadowDialog.getLatestDialog();
	}

	static List<String> names(Adapter a) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			names.add(((FreeGoods) a.getItem(i)).name);
		return names;
	}

	static Intent intent(Class<?> cls, String key, long id) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, id);
	}

	/** Calls the server for the logged-in user. */
	static JSONObject asUser(String path, String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userId", "" + PreferenceUtil.readLongValue(RuntimeEnvironment.getApplication(), "userId"));
		p.put("sessionId", PreferenceUtil.readStringValue(RuntimeEnvironment.getApplication(), "sessionId"));
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return server.call(path, p);
	}
}
