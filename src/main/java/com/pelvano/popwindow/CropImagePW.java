/*
 * A full-screen popup that is shown as soon as it is built and lets the user take a photo or pick
 * an image. The choice is started from the given Activity with request code 1 for the camera or 2
 * for the picker, and the popup then dismisses itself. The static path field carries the file
 * location to the Activity's result handling, so it holds the value from the most recent click.
 */
package com.pelvano.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvano.utils.ViewHolder;
import com.lanleno.R;

import java.io.File;

public class CropImagePW extends PopupWindow {
	
	public static String path;
	private Activity ctx;
	public CropImagePW(final Activity context, final View parent) {
		ctx = context;
		View view = View.inflate(context, R.layout.pws_image, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));	
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background is set so that, with outside touches enabled, tapping outside the
		// popup dismisses it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		update();
			
		ViewHolder.get(view, R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/YIMI");
    			if (!dir.exists()) {
    				dir.mkdirs();
    			}
    			// Names the file by the current time in milliseconds, so each capture gets a new
    			// name in the YIMI folder at the root of external storage.
    			File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".png");
    			//file在本地android中的路径
    			path  = file.getPath();
    			//文件uri
    			Uri imageUri = Uri.fromFile(file);  
                //拍照后的图片保存在uri路径中  
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
                intent.putExtra("path", path);
    			// The camera app writes the full image into the EXTRA_OUTPUT file that path names.
    			context.startActivityForResult(intent, 1);
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		ViewHolder.get(view, R.id.item_popupwindows_photo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/YIMI");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".png");
				
				// path gets a fresh name, but the picker intent is not given it; the picked image
				// comes back through the result of request code 2.
				path  = file.getPath();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				context.startActivityForResult(intent, 2);
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		ViewHolder.get(view, R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
}
