/*
 * A popup with a grid of seven share targets, built and shown by either constructor; the two
 * differ only in taking a ready UMImage or building one from an image URL. Picking a cell
 * dismisses the popup, registers that platform's handler and share content on the static
 * BaseActivity.mController, and then posts the share. Because that controller is shared, the
 * content from the last pick is what gets sent. App ids for WeChat and QQ come from a GlobalConfig
 * instance created by reflection from a class name in a string resource, and share results are
 * shown as toasts.
 */
package com.pelvano.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvano.activity.BaseActivity;
import com.pelvano.adapter.ShareAdapter;
import com.pelvano.config.GlobalConfig;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;
import com.lanleno.R;

/**
 * 分享PopupWindow
 */
public class SharePW extends PopupWindow {
	
	/**
	 * Icons in grid order: position i in the click switch matches indexs[i] and names[i], so the
	 * three must change together.
	 */
	private int[] indexs = { R.drawable.share_wx_ico, 
			R.drawable.share_wxcircle_ico, R.drawable.share_qq_ico, R.drawable.share_qqzore_ico,
			R.drawable.share_tblog_ico, R.drawable.share_xblog_ico, R.drawable.share_copy_ico };
	
	/**
	 * Labels for the same seven positions: WeChat, WeChat Moments, QQ, QZone, Tencent Weibo, Sina
	 * Weibo and copy link.
	 */
	private String[] names = { "微信", "微信朋友圈", "腾讯QQ", "QQ空间",
			"腾讯微博", "新浪微博", "复制链接" };
	
	private UMImage umImage;
	/**
	 * Must be non-null, because every click branch calls trim on it, and an empty URL changes what
	 * is shared.
	 */
	private String sharedUrl;
	private String sharedTitle;
	private String sharedContent;
	private Activity context;
	
	private GlobalConfig globalConfig;
	
	/**
	 * @param context
	 * @param parent
	 * @param umImage
	 * 			图片
	 * @param title
	 * 			标题
	 * @param content
	 * 			内容
	 * @param url
	 * 			链接
	 */
	public SharePW(final Activity context, final View parent, UMImage umImage, String title, String content, String url) {
		this.umImage = umImage;
		this.sharedUrl = url;
		this.sharedTitle = title;
		this.sharedContent = content;
		share(context, parent);
	}
	/**
	 * @param context
	 * @param parent
	 * @param imageUrl
	 * 			分享图片地址
	 * @param title
	 * 			分享标题
	 * @param content
	 * 			分享内容
	 * @param url
	 * 			分享网址
	 */
	public SharePW(final Activity context, final View parent,String imageUrl,String title, String content, String url) {
		this.umImage = new UMImage(context,imageUrl);
		this.sharedUrl = url;
		this.sharedTitle = title;
		this.sharedContent = content;
		share(context, parent);
	}

	private void share(final Activity context, final View parent) {
		this.context= context;
		View view = View.inflate(context, R.layout.pws_share, null);
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in_2));

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Shown at full size with right gravity, while the content view runs fade-in and slide-up
		// animations.
		showAtLocation(parent, Gravity.RIGHT, 0, 0);
		update(); 
		// Touches that no child view takes reach this listener and dismiss the popup; returning
		// false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowing()) {
					dismiss();
					ll_popup.clearAnimation();
				}
				return false;
			}
		});
		try {
			// If this fails, globalConfig stays null and only a toast appears; cases 0 to 3 read
			// app ids and secrets from it.
			globalConfig = (GlobalConfig) Class.forName(context.getResources().getString(R.string.global_config)).newInstance();
		} catch (final Exception e) {
			SCToastUtil.showToast(context, "分享初始化错误");
		}
		
		//  分享内容
	
		GridView shareGrid = ViewHolder.get(view, R.id.share_grid);
		ShareAdapter adapter = new ShareAdapter(context, indexs, names);
		shareGrid.setAdapter(adapter);
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				ll_popup.clearAnimation();
				switch (position) {
				case 0:
					UMWXHandler wxHandler = new UMWXHandler(context,globalConfig.WX_XIN_APP_ID(),globalConfig.WX_XIN_APP_SECRET());
					wxHandler.addToSocialSDK();
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					// With a blank URL, only the title, the image and the same blank target are
					// set, so no body text is shared.
					if (sharedUrl.trim().length() != 0) {
						//有网址
						weixinContent.setShareContent(sharedContent);
					}
					//分享标题
					weixinContent.setTitle(sharedTitle);
					//分享点击后的链接
					weixinContent.setTargetUrl(sharedUrl);
					weixinContent.setShareImage(umImage);
					// setShareMedia on the static controller replaces whatever the previous pick
					// registered, which is why each case sets its own content before postShare.
					BaseActivity.mController.setShareMedia(weixinContent);
					postShare(SHARE_MEDIA.WEIXIN);
					break;
				case 1:
					UMWXHandler wxCircleHandler = new UMWXHandler(context,
							globalConfig.WX_XIN_APP_ID(),globalConfig.WX_XIN_APP_SECRET());
					// The same WeChat handler type as case 0, switched to Moments. The title here
					// holds both title and content, so "Sale" and "Half price" become "Sale\nHalf
					// price".
					wxCircleHandler.setToCircle(true);
					wxCircleHandler.addToSocialSDK();
					
					CircleShareContent circleMedia = new CircleShareContent();
					if (sharedUrl.trim().length() != 0) {
						//有网址
						circleMedia.setShareContent(sharedTitle+"\n"+sharedContent);
					}
					circleMedia.setTitle(sharedTitle+"\n"+sharedContent);// 分享内容
					circleMedia.setShareImage(umImage);
					circleMedia.setTargetUrl(sharedUrl);// 网址
					BaseActivity.mController.setShareMedia(circleMedia);
					postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
					break;
				case 2:

					// 添加QQ功能
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,
							globalConfig.QQ_APP_ID(),globalConfig.QQ_APP_SECRET());
					qqSsoHandler.addToSocialSDK();

					QQShareContent qqShareContent = new QQShareContent();
					if (sharedUrl.trim().length() != 0) {
						//有网址
						qqShareContent.setShareContent(sharedContent);
					}
					// 分享标题
					qqShareContent.setTitle(sharedTitle);
					qqShareContent.setShareImage(umImage);
					qqShareContent.setTargetUrl(sharedUrl);
					BaseActivity.mController.setShareMedia(qqShareContent);
					postShare(SHARE_MEDIA.QQ);
					break;
				case 3:
					// QZone is offered only when there is a URL; without one the share is refused
					// with a toast and nothing is registered.
					if (sharedUrl.trim().length() != 0) {
						//有网址
						QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,
								globalConfig.QQ_APP_ID(),globalConfig.QQ_APP_SECRET());
						qZoneSsoHandler.addToSocialSDK();

						QZoneShareContent qzone = new QZoneShareContent();
						qzone.setShareContent(sharedContent);
						qzone.setTargetUrl(sharedUrl);
						qzone.setTitle(sharedTitle);
						qzone.setShareImage(umImage);
						BaseActivity.mController.setShareMedia(qzone);
						postShare(SHARE_MEDIA.QZONE);
					}else {
						SCToastUtil.showToast(context, "暂不支持纯图片分享到QQ空间");
					}
					break;
				case 4:
					// Both Weibo cases set the SSO handler on the shared controller config and
					// send one text: the title, a newline, the content, a full-width comma and the
					// URL. With a blank URL this code leaves the controller's text untouched and
					// sets only the image.
					BaseActivity.mController.getConfig()
					.setSsoHandler(new TencentWBSsoHandler());
					if (sharedUrl.trim().length() != 0) {
						//有网址
						BaseActivity.mController.setShareContent(sharedTitle+"\n"+sharedContent+"，"+sharedUrl);
					}
					BaseActivity.mController.setShareMedia(umImage);
					postShare(SHARE_MEDIA.TENCENT);
					break;
				case 5:
					BaseActivity.mController.getConfig().setSsoHandler(new SinaSsoHandler());
					if (sharedUrl.trim().length() != 0) {
						//有网址
						BaseActivity.mController.setShareContent(sharedTitle+"\n"+sharedContent+"，"+sharedUrl);
					}
					BaseActivity.mController.setShareMedia(umImage);

					postShare(SHARE_MEDIA.SINA);
					break;
				case 6:
					// Copies only the link, trimmed; the image, title and content are not used.
					copy(sharedUrl);
					break;

				}
			}

		});
		ViewHolder.get(view, R.id.cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						ll_popup.clearAnimation();
						// Cancelling also clears the listeners registered on the shared controller
						// config.
						BaseActivity.mController.getConfig().cleanListeners();
					}
				});

	}
	
	private void postShare(SHARE_MEDIA media) {
		BaseActivity.mController.postShare(context, media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				SCToastUtil.showToast(context, "开始分享.");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// 200 means success. -101 adds a no-authorization note to the failure toast, and
				// any other code gets a plain failure toast.
				if (eCode == 200) {
					SCToastUtil.showToast(context, "分享成功.");
				} else {
					String eMsg = ".";
					//根据状态码进行判断
					if (eCode == -101) {
						eMsg = ",没有授权.";
					}
					SCToastUtil.showToast(context, "分享失败 " + eMsg);
				}
			}
		});
	}
	
	private void copy(String content) {

		// Uses the older android.text ClipboardManager, which stores plain text through setText.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		content = content.trim();
		cmb.setText(content);

		SCToastUtil.showToast(context, "复制成功.");
	}

}
