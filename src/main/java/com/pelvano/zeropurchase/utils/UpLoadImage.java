package com.pelvano.zeropurchase.utils;

import android.app.Activity;
import android.os.Message;

import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.response.ResourcesUrlResponse;

import java.io.File;

/**
 * 上传一张图片，在主线程回调图片地址，失败时回调""
 */
public class UpLoadImage {

	public interface Back {
		void back(String url);
	}

	/**
	 * 由主线程调用；fileName随文件本身上传
	 */
	public static void upload(Activity activity, File file, String fileName, final Back back) {
		// 不裁剪，压缩
		CollectionHelper.getInstance().getAppManagerDao().uploadImage(0, 1, file, new CallBackHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == CallBackHandler.OK) {
					back.back(((ResourcesUrlResponse) msg.obj).result);
				} else {
					back.back("");
				}
			}
		});
	}
}
