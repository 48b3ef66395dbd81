// Stand-in for Umeng social's UMSocialService (sign-in and share service; not rebuilt here: sign-in completes for this device, a share is kept and reported done).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private UMediaObject shareMedia;
	private String shareContent;

	private SHARE_MEDIA lastSharePlatform;
	private UMediaObject lastShareMedia;
	private String lastShareContent;

	UMSocialService() {
	}

	/**
	 * Unlike Umeng, this opens no platform sign-in: onComplete is posted to the main looper with
	 * only a uid, which is the platform name plus the device's ANDROID_ID.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final Bundle value = new Bundle();
		value.putString("uid", platform.name() + "_" + deviceId(context));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String deviceId = deviceId(context);
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", platform.name() + "_" + deviceId);
		String tail = deviceId.substring(Math.max(0, deviceId.length() - 4));
		if (platform == SHARE_MEDIA.WEIXIN) {
			info.put("nickname", "微信用户" + tail);
		} else {
			info.put("screen_name", (platform == SHARE_MEDIA.QQ ? "QQ用户" : platform.name() + "用户") + tail);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(200, info);
			}
		});
	}

	public boolean setShareMedia(UMediaObject media) {
		shareMedia = media;
		return true;
	}

	public void setShareContent(String text) {
		shareContent = text;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Unlike Umeng, this sends nothing to the platform: it keeps the share for the getLastShare
	 * methods and always reports code 200.
	 */
	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		lastSharePlatform = platform;
		lastShareMedia = shareMedia;
		lastShareContent = shareContent;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 200, new SocializeEntity());
			}
		});
	}

	public SHARE_MEDIA getLastSharePlatform() {
		return lastSharePlatform;
	}

	public UMediaObject getLastShareMedia() {
		return lastShareMedia;
	}

	public String getLastShareContent() {
		return lastShareContent;
	}

	/** Uid and nickname come from this, so each device and platform always signs in as the same user. */
	private static String deviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null || id.length() == 0 ? "0000" : id;
	}
}
