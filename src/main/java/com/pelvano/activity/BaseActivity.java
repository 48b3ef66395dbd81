/*
 * Base screen that the app's activities can extend. It holds the screen width and a sharing
 * service in static fields, and it keeps one loading dialog that is shared by every screen. It
 * also offers helpers to dial a number, to round a bitmap's corners and to go back from a header
 * button. W is copied from DisplayUtils.screenWidth once, when the class is loaded, so
 * DisplayUtils.init must run before any code touches BaseActivity.
 */
package com.pelvano.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelvano.utils.DisplayUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 基础Activity：屏幕宽度、加载框、拨号、圆角图片、分享服务
 */
public class BaseActivity extends Activity {
	/**
	 * 屏幕宽度(px)，由DisplayUtils在应用启动时取得
	 */
	public static int W = DisplayUtils.screenWidth;
	/**
	 * 分享服务
	 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * 加载框，同一时间只有一个
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Set in onCreate to the activity itself, so subclasses and inner classes can use it as a
	 * Context.
	 */
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * 显示加载框，已显示时不再重复；ActivityGroup中的子界面显示在父界面上
	 */
	public static void startProgress(Context ctx) {
		// A second call while the dialog is showing does nothing and keeps the first dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		// A child screen inside a group has a parent activity, and the dialog is attached to that
		// parent's window instead.
		if (ctx instanceof Activity && ((Activity) ctx).getParent() != null) {
			ctx = ((Activity) ctx).getParent();
		}
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage("加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 关闭加载框，未显示时不做任何事
	 */
	public static void cancleProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Setting the field to null makes the next startProgress build a new dialog, even when
			// the old one was already dismissed.
			progressDialog = null;
		}
	}

	/**
	 * 打开拨号界面
	 */
	public void sendTel(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * 返回圆角图片
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		// Clears the new ARGB_8888 canvas to fully transparent, so the corners outside the rounded
		// rect stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps the bitmap's pixels only where the black rounded mask was drawn. For
		// example, a 100x100 bitmap with pixels=10 gets transparent corners with a 10 px radius.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 头部返回按钮
	 */
	public void back(View v) {
		// The View parameter lets a layout bind this method as a click handler.
		onBackPressed();
	}
}
