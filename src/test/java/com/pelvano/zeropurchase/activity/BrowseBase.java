package com.pelvano.zeropurchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.model.FreeGoods;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the browsing tests (Home, search, goods detail and info, shop). */
abstract class BrowseBase extends AppTest {

	/** Scrolls to the bottom and lifts the finger there. */
	static void releaseAtBottom(ScrollView sv, View content) {
		sv.scrollTo(0, content.getHeight() - sv.getHeight());
		long t = SystemClock.uptimeMillis();
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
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

}
