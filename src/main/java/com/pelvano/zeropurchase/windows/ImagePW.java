/*
 * Image source popup with a capacity check and a multi-select option. isMore picks which gallery
 * button shows, either a single pick through ACTION_GET_CONTENT with request code 2 or
 * AlbumActivity, while the camera button always shows. Camera taps go through photo(), which
 * refuses once size reaches a non-zero maxSize and otherwise starts the camera with request code
 * 1, writing to a new timestamped file whose path is kept in the static path. AlbumActivity
 * receives size and maxSize as extras instead.
 */
package com.pelvano.zeropurchase.windows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.AlbumActivity;

import java.io.File;

public class ImagePW extends PopupWindow {

	/**
	 * maxSize 0 means no limit in photo(); size is the number of images already held.
	 */
	private int maxSize = 0;
	private int size = 0;

	public ImagePW(final Activity context, View parent, int isMore, final int size,final int maxSize) {
		ctx = context;
		this.maxSize = maxSize;
		this.size = size;
		View view = View.inflate(context, R.layout.pws_image, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// 设置弹出窗体显示位置
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		// 更新popupWindow的状态
		update();
		ViewHolder.get(view, R.id.item_popupwindows_camera).setOnClickListener(new OnClickListener() {// 拍照
					@Override
					public void onClick(View v) {
						photo();
						dismiss();
					}
				});
		TextView mPhoto = ViewHolder.get(view, R.id.item_popupwindows_photo);
		// isMore 0 shows the single gallery button and 1 the multi-select one; any other value
		// hides both, leaving camera and cancel.
		mPhoto.setVisibility(isMore == 0 ? View.VISIBLE : View.GONE);
		mPhoto.setOnClickListener(new OnClickListener() {// 相册
					@Override
					public void onClick(View v) {
						Intent intent_photo = new Intent(Intent.ACTION_GET_CONTENT);
						intent_photo.setType("image/*");
						intent_photo.addCategory(Intent.CATEGORY_OPENABLE);
						ctx.startActivityForResult(intent_photo, 2);
						dismiss();
					}
				});
		TextView photoMore = ViewHolder.get(view, R.id.item_popupwindows_photo_more);
		photoMore.setVisibility(isMore == 1 ? View.VISIBLE : View.GONE);
		photoMore.setOnClickListener(new OnClickListener() {// 多选

					@Override
					public void onClick(View v) {
						// Started with startActivity, so no result comes back to the host through
						// a request code.
						Intent intent = new Intent(context, AlbumActivity.class);
						intent.putExtra("size", size);
						intent.putExtra("maxSize", maxSize);
						context.startActivity(intent);
						dismiss();
					}
				});
		ViewHolder.get(view, R.id.item_popupwindows_cancel).setOnClickListener(new OnClickListener() {// 取消
					public void onClick(View v) {
						dismiss();
					}
				});

	}

	private void photo() {
		// Refuses only when the count equals a non-zero limit: size 9 with maxSize 9 shows the
		// toast, and maxSize 0 always lets the camera start.
		if (maxSize != 0 && size == maxSize) {
			SCToastUtil.showToast(ctx, "详细图已满，请删除后再添加");
		} else {
			Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File fileDir = new File(Environment.getExternalStorageDirectory().getPath() + "/YIMI");
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File fileTemp = new File(fileDir, String.valueOf(System.currentTimeMillis()) + ".png");
			path = fileTemp.getPath();
			Uri imageUri = Uri.fromFile(fileTemp);
			intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent_camera.putExtra("path", path);
			ctx.startActivityForResult(intent_camera, 1);
		}
	}

	/**
	 * Starts as "", so reads before any camera capture get an empty string; shared by all
	 * instances.
	 */
	public static String path = "";
	private Activity ctx;
}
