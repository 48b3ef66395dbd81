/*
 * Popup offering camera, gallery or cancel that shows itself when constructed and starts the
 * chosen picker from the hosting Activity with startActivityForResult, using request code 1 for
 * the camera and 2 for the gallery. Both choices create a YIMI folder on external storage if
 * needed and set the static path to a new timestamp-named .png there. The camera is told to write
 * its picture to that file, while the gallery intent is not given it. The popup dismisses itself
 * after starting either picker.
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

import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;

import java.io.File;

public class CropImagePW extends PopupWindow {

	public CropImagePW(final Activity context, View parent) {
		ctx = context;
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
						Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The folder is created on first use, and mkdirs also creates any missing
						// parents.
						File fileDir = new File(Environment.getExternalStorageDirectory().getPath() + "/YIMI");
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						// Named from the current time in milliseconds, so each tap normally gets a
						// new file name.
						File fileTemp = new File(fileDir, String.valueOf(System.currentTimeMillis()) + ".png");
						path = fileTemp.getPath();
						Uri imageUri = Uri.fromFile(fileTemp);
						intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						intent_camera.putExtra("path", path);
						// Started from the Activity, so the result, marked by request code 1,
						// arrives in its onActivityResult; the camera writes to the file named by
						// EXTRA_OUTPUT.
						ctx.startActivityForResult(intent_camera, 1);
						dismiss();
					}
				});
		ViewHolder.get(view, R.id.item_popupwindows_photo).setOnClickListener(new OnClickListener() {// 相册
					@Override
					public void onClick(View v) {
						File fileDir = new File(Environment.getExternalStorageDirectory().getPath() + "/YIMI");
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						File fileTemp = new File(fileDir, String.valueOf(System.currentTimeMillis()) + ".png");
						// path is updated here too, although the gallery intent is not given this
						// file.
						path = fileTemp.getPath();
						Intent intent_photo = new Intent(Intent.ACTION_GET_CONTENT);
						intent_photo.addCategory(Intent.CATEGORY_OPENABLE);
						intent_photo.setType("image/*");
						ctx.startActivityForResult(intent_photo, 2);
						dismiss();
					}
				});
		ViewHolder.get(view, R.id.item_popupwindows_cancel).setOnClickListener(new OnClickListener() {// 取消
					public void onClick(View v) {
						dismiss();
					}
				});

	}

	/**
	 * Static with no initializer: null until a button is tapped, and shared by all instances.
	 */
	public static String path;
	private Activity ctx;
}
