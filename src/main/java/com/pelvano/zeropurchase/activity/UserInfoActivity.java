/*
 * Edits the signed-in user's nickname and avatar, starting from the copy stored in UserInfoDB and
 * writing back to it only after the server accepts the change. CropImagePW starts a camera pick
 * (request 1) or a gallery pick (request 2). onActivityResult sends either result to the system
 * crop screen (request 4), and the cropped bitmap is written as a PNG to CropImagePW.path and
 * uploaded. The value the upload returns replaces imageUrl, which submit sends together with the
 * name. The upload must therefore finish before submit, and submit is refused while imageUrl is
 * empty.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.ImagePath;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.db.UserInfoDB;
import com.pelvano.zeropurchase.model.UserInfo;
import com.pelvano.zeropurchase.response.ResourcesUrlResponse;
import com.pelvano.zeropurchase.windows.CropImagePW;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 修改个人信息
 */
@ContentView(R.layout.ac_user_info)
public class UserInfoActivity extends BaseActivity {

	@ViewInject(R.id.header_title)						TextView title;
	@ViewInject(R.id.header_right)						TextView right;

	@ViewInject(R.id.user_logo)							ImageView userLogo;
	@ViewInject(R.id.user_logo_bg)						ImageView userLogoBg;
	@ViewInject(R.id.modify_name)						EditText modifyName;

	private UserInfo userInfo;
	/**
	 * Holds the avatar value sent on submit; it starts as the stored image and is replaced by each
	 * successful upload.
	 */
	private String imageUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		title.setText("修改资料");
		right.setText("提交");
		userInfo = UserInfoDB.getInstance(context).getUserInfo(userId);

		ViewGroup.LayoutParams para = userLogo.getLayoutParams();
		// Avatar size scales with W against a base of 1080; for example, W = 720 gives
		// (130/1080)*720 = 86.67, truncated to 86 for both sides.
		para.height = (int) ((130f / 1080f)*W);
		para.width = (int) ((130f / 1080f)*W);
		userLogo.setLayoutParams(para);
		// The background view reuses the same params object, so both images share one size.
		userLogoBg.setLayoutParams(para);

		imageUrl = userInfo.image;
		// An empty stored image shows the bundled placeholder instead of loading one.
		if(userInfo.image.equals(""))
			userLogo.setBackgroundResource(R.drawable.user_logo);
		else
			YiMiApplication.bitmapUtils.display(userLogo, userInfo.image);
		modifyName.setText(userInfo.realName);
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick(R.id.user_logo)
	void image(View v){
		new CropImagePW(this, v);
	}

	@OnClick(R.id.header_right)
	void right(View v){
		// Checks the avatar before the name, so with both missing only the avatar prompt shows.
		if(imageUrl.length() == 0)
			SCToastUtil.showToast(context, "请上传头像");
		else if(modifyName.getText().toString().length() == 0)
			SCToastUtil.showToast(context, "请填写昵称");
		else{
			startProgress(this);
			CollectionHelper.getInstance().getLoginDao().editUserInfo(userId, sessionId,
					modifyName.getText().toString(), imageUrl, new CallBackHandler(this) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							cancleProgress();
							switch (msg.what) {
								case CallBackHandler.OK:
									SCToastUtil.showToast(context, "已更新");
									// The local record is updated only on success, using the same
									// imageUrl and name text that were sent.
									UserInfoDB.getInstance(context).updateImage(userId, imageUrl);
									UserInfoDB.getInstance(context).updateName(userId, modifyName.getText().toString());
									finish();
									break;
							}
						}
					});
		}
	}

	private Uri path;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, leaving the current avatar untouched.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case 1:			//  拍照
					// The camera step is read back from the fixed file CropImagePW.path rather
					// than from the returned intent.
					path = Uri.fromFile(new File(CropImagePW.path));
					startPhotoZoom(path);
					break;
				case 2:			//  相册
					startPhotoZoom(data.getData());
					break;
				case 4:			//	裁剪
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = extras.getParcelable("data");
						uploadImage(bitmap);
					}else{
						SCToastUtil.showToast(context, "获取图片失败");
					}
					break;
			}
		}
	}

	// 调用系统的裁剪功能
	private void startPhotoZoom(Uri uri) {
		// A null URI, such as a gallery result without a data URI, starts no crop.
		if(uri != null){
			Intent intent = new Intent("com.android.camera.action.CROP");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// From KitKat on, the URI is resolved to a file path through ImagePath and passed
				// as a file URI; older versions pass the URI unchanged.
				String url=ImagePath.getPath(context, uri);
				intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
			}else {
				intent.setDataAndType(uri, "image/*");
			}
			intent.putExtra("crop", "true");
			// Requests a square 240 by 240 crop and asks for the bitmap itself in the result,
			// which onActivityResult reads from the "data" extra.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 240);
			intent.putExtra("outputY", 240);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 4);
		}
	}

	// 上传头像
	private void uploadImage(final Bitmap bitmap){
		File file = new File(CropImagePW.path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The crop is encoded as PNG and written over CropImagePW.path, the same file the camera
		// step uses.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(baos.toByteArray());
			out.close();
			baos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			SCToastUtil.showToast(context, "获取图片失败");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			SCToastUtil.showToast(context, "获取图片失败");
			return;
		}

		startProgress(this);
		CollectionHelper.getInstance().getAppManagerDao().uploadImage(1, 1, file, new CallBackHandler(context){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what){
					case CallBackHandler.OK:
						ResourcesUrlResponse response = (ResourcesUrlResponse) msg.obj;
						// The preview and imageUrl change only on success; a failed upload keeps
						// the previous avatar value.
						userLogo.setImageBitmap(bitmap);
						imageUrl = response.result;
						break;
				}
			}
		});
	}
}
