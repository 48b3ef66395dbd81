package com.pelvano.zeropurchase.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;

/** A finger dragging a list up, slowly enough that the list reports the scroll stopping. */
final class ListDrag {

	/** Drags until the last row shows. */
	static void toEnd(AbsListView list) {
		do {
			long t = SystemClock.uptimeMillis();
			float x = list.getWidth() / 2f, h = list.getHeight();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.9f, 0));
			for (int i = 1; i <= 10; i++)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, h * (0.9f - i * 0.08f), 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, h * 0.1f, 0));
			shadowOf(Looper.getMainLooper()).idle();
		} while (list.getLastVisiblePosition() < list.getCount() - 1);
	}
}
