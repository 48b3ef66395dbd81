/*
 * Base for the app's screens. Every onCreate and onResume reloads the saved sessionId and userId
 * into static fields that subclasses pass to server calls, and onCreate points the static context
 * at the new activity. On KitKat and later the status bar is made translucent, the back key
 * finishes the activity, and each destroy clears the shared bitmap disk cache. Static helpers
 * describe a time sj2 relative to a reference time sj1, both in the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.pelvano.zeropurchase.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends com.pelvano.activity.BaseActivity {
	public static long userId;
	public static String sessionId;
	/**
	 * Because it is static, it holds whichever activity ran onCreate most recently.
	 */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		sessionId = PreferenceUtil.readStringValue(context, "sessionId");
		userId = PreferenceUtil.readLongValue(context, "userId");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        setTranslucentStatus(true);
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reading again on resume means values saved while another screen was in front are seen on
		// return.
		sessionId = PreferenceUtil.readStringValue(context, "sessionId");
		userId = PreferenceUtil.readLongValue(context, "userId");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		YiMiApplication.bitmapUtils.clearDiskCache();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		// 按返回键关闭当前页
		if (keyCode == KeyEvent.KEYCODE_BACK && isTrue == false) {
			finish();
			isTrue = true;
		}
		return isTrue;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	
	/**
	 * One static formatter is shared by getToday and both gap helpers.
	 */
	private static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static String getDateText(String sj1, String sj2) {
		String text;
		// The division truncates toward zero, so any gap under 24 hours, in either direction,
		// counts as 0 days.
		long dayTmp = getTwoDay(sj1, sj2);
		if (dayTmp == 0) {
			text = getTwoMin(sj1, sj2);
			// Within a zero-day gap, getTwoMin always yields text unless parsing fails; in that
			// case the fallback shows 今天 with HH:mm.
			if (text.isEmpty()) {
				text = "今天  " + sj2.substring(11, 16);
			}
		} else {  //不是今天的 显示时间 
			text = sj2.substring(5, 16);
		}
		return text;
	}
	public static String getToday() {
		Date d=new Date();
		String date=sdf.format(d);
		return date;
	}
	private static long getTwoDay(String sj1, String sj2) {
		long day = 0;
		try {
			Date date = sdf.parse(sj1);
			Date mydate = sdf.parse(sj2);
			day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
		} catch (Exception e) {
		}
		return day;
	}
	private static String getTwoMin(String sj1, String sj2) {
		String text = "";
		try {
			Date date = sdf.parse(sj1);
			Date mydate = sdf.parse(sj2);
			long betweenTime = (date.getTime() - mydate.getTime());
			// For example, a gap of 150,000 ms gives 2 minutes, shown as 2分钟前, and 3,600,000 ms
			// gives 60 minutes, shown as 1小时前; gaps of 1 minute or less, including negative ones,
			// show 刚刚.
			int min = (int) betweenTime / 1000 / 60;
			if (min <= 1) {
				text = "刚刚";
			} else if (min < 60) {
				text = String.valueOf(min) + "分钟前";
			} else if (min < 1440) {
				text = String.valueOf(min / 60) + "小时前";
			}
		} catch (Exception e) {
		}
		return text;
	}

}
