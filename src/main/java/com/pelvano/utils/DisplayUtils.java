/*
 * Holds the screen width in pixels, which is 0 until init runs with a Context.
 */
package com.pelvano.utils;

import android.content.Context;

/**
 * 屏幕数据
 * 
 */
public class DisplayUtils {

	/** 屏幕宽度（px） */
	public static int screenWidth;

	/**
	 * 初始化屏幕数据
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

}
