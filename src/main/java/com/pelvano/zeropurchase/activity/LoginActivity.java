/*
 * Login screen offering account and password login, or QQ and WeChat authorization through the
 * Umeng social SDK. The third-party path runs doOauthVerify, then getPlatformInfo, then
 * unionLogin, which sends uid and nickname to tencentLogin. Both paths end in saveUserInfo, which
 * stores the user id and session in preferences and in UserInfoDB, then returns result 1 to the
 * caller. Register and reset screens started with request code 3 can send back a name and password
 * that are logged in straight away.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.db.UserInfoDB;
import com.pelvano.zeropurchase.model.UserInfo;
import com.pelvano.zeropurchase.response.LoginResponse;

import java.util.Map;

@ContentView(R.layout.ac_login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_logo)
	ImageView loginLogo;
	@ViewInject(R.id.login_top)
	ImageView loginTop;
	@ViewInject(R.id.wx_login)
	ImageView wxLogin;
	@ViewInject(R.id.qq_login)
	ImageView qqLogin;
	@ViewInject(R.id.login_name)
	EditText loginName;
	@ViewInject(R.id.login_pass)
	EditText loginPass;

	/**
	 * Assigned only in clear, so it stays null until a clear button is used.
	 */
	private InputMethodManager imm;
	
	/**
	 * One service instance, keyed by this descriptor, handles both the authorization and the
	 * profile calls.
	 */
	private UMSocialService mLoginService =  UMServiceFactory.getUMSocialService("com.umeng.login");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();

		// Prefills the last name saved by saveUserInfo.
		loginName.setText(PreferenceUtil.readStringValue(context,"loginName"));

		// Sizes are scaled from a 1080-pixel-wide design. For W=720, the top image is 720×653, the
		// logo 133 and each platform button 120.
		ViewGroup.LayoutParams para = loginTop.getLayoutParams();
		para.width = W;
		para.height = (int) (W*(980f/1080f));
		loginTop.setLayoutParams(para);

		ViewGroup.LayoutParams paraLogo = loginLogo.getLayoutParams();
		paraLogo.width = (int) (W / 1080f * 200);
		paraLogo.height = (int) (W / 1080f * 200);
		loginLogo.setLayoutParams(paraLogo);

		ViewGroup.LayoutParams paraLogin = qqLogin.getLayoutParams();
		paraLogin.width = (int) (W / 1080f * 180);
		paraLogin.height = (int) (W / 1080f * 180);
		qqLogin.setLayoutParams(paraLogin);

		// Both buttons share the same LayoutParams object, so they always have equal size.
		wxLogin.setLayoutParams(paraLogin);
		
		// Registering these handlers lets doOauthVerify use the QQ and WEIXIN platforms.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");  
		qqSsoHandler.addToSocialSDK(); 
		
		UMWXHandler wxHandler = new UMWXHandler(this,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET");
		wxHandler.addToSocialSDK();  
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@OnClick(value = { R.id.name_cancel, R.id.pass_cancel })
	void clear(View v) {
		switch (v.getId()) {
		case R.id.name_cancel:
			loginName.setText("");
			loginName.requestFocus();
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(loginName, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.pass_cancel:
			loginPass.setText("");
			loginPass.requestFocus();
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(loginPass, InputMethodManager.SHOW_FORCED);
			break;
		}
	}
	
	/**
	 * The name is checked before the password, so only the first empty field is reported.
	 */
	private boolean  validateInput(){
		if(loginName.getText().toString().length() == 0){
			SCToastUtil.showToast(this, "请填写帐号");
		}else if(loginPass.getText().toString().length() == 0){
			SCToastUtil.showToast(this, "请填写密码");
		}else{
			return true;
		}
		return false;
	}
	
	@OnClick(value = {R.id.login_btn,R.id.register_btn,R.id.forget_btn})
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// imm is set only after a clear button, so otherwise the keyboard is left as it is.
			if(imm != null) {
				imm.hideSoftInputFromWindow(loginName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(loginPass.getWindowToken(), 0);
			}
			if(validateInput()){
				login(loginName.getText().toString(),loginPass.getText().toString());
			}
			
			break;
		case R.id.register_btn:
			// Request code 3 is matched in onActivityResult.
			startActivityForResult(new Intent(this, RegisterActivity.class),3);
			break;
		case R.id.forget_btn:
			startActivityForResult(new Intent(this, ForgetPassActivity.class),3);
			break;
		}
	}
	
	/**
	 * 用户名密码登录
	 */
	private void login(String name, String pass) {
		// Only OK is handled. The progress indicator is dismissed for every result, so on failure
		// the user stays on this screen.
		startProgress(this);
		CollectionHelper
				.getInstance()
				.getLoginDao()
				.login(name, pass,
						new CallBackHandler(this) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								cancleProgress();
								switch (msg.what) {
								case CallBackHandler.OK:
									LoginResponse response = (LoginResponse) msg.obj;
									saveUserInfo(response.result);
									break;

								}

							}
						});
	}
	

	@OnClick(value = {R.id.qq_login_linear,R.id.wx_login_linear})
	void loginClick(View v) {
		// Only these two ids are bound, so platform is always set before doOauthVerify.
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
		case R.id.qq_login_linear:
			platform = SHARE_MEDIA.QQ;
			break;
		case R.id.wx_login_linear:
			platform = SHARE_MEDIA.WEIXIN;
			break;
		}
		mLoginService.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            	SCToastUtil.showToast(context, "授权开始");
            }
            
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            	SCToastUtil.showToast(context, "授权错误");
            }
            
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
            	// A missing or empty uid shows the failure toast and no login is attempted.
            	String uid = value != null ? value.getString("uid") : null;
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                	getUserInfo(platform,uid);
                } else {
                	SCToastUtil.showToast(context, "授权失败...");
                }
            }
            
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            	SCToastUtil.showToast(context, "授权取消");
            }
        } );
	}
	
	private void getUserInfo(final SHARE_MEDIA platform, final String uid){
		mLoginService.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				startProgress(LoginActivity.this);
				SCToastUtil.showToast(context, "授权成功，正在登录...");
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Only status 200 counts as success. The nickname key differs by platform,
				// screen_name for QQ and nickname for WEIXIN; any other platform sends an empty
				// nickname.
				if (status == 200) {
					String nickName = "";
					if ("QQ".equals(platform.name())) {
						nickName = (String)info.get("screen_name");
					}else if("WEIXIN".equals(platform.name())){
						nickName = (String)info.get("nickname");
					}
					unionLogin(nickName,uid);
				} else {
					cancleProgress();
					SCToastUtil.showToast(context, "获取用户信息失败");
				}
			}
		});
	}
	/**
	 * The progress indicator started in getUserInfo's onStart is dismissed here.
	 */
	private void unionLogin(String nickName,String uid){
		CollectionHelper.getInstance().getLoginDao()
		.tencentLogin(uid, nickName, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case CallBackHandler.OK:
					LoginResponse response = (LoginResponse) msg.obj;
					saveUserInfo(response.result);
					break;

				}
			}
		});
	}
	
	private void saveUserInfo(UserInfo userInfo) {
		PreferenceUtil.saveLongValue(context, "userId", userInfo.id);
		PreferenceUtil.saveStringValue(context, "sessionId", userInfo.sessionId);
		
		// This saves the current contents of the two fields, not the values passed to login, and
		// does so for third-party logins too.
		PreferenceUtil.saveStringValue(context, "loginName", loginName.getText().toString());
		PreferenceUtil.savePassValue(context, "loginPass", loginPass.getText().toString());
		UserInfoDB.getInstance(context).saveUserInfo(userInfo);
		
		SCToastUtil.showToast(context, "登录成功");
		// Result 1 tells the starting activity that login succeeded.
		setResult(1);
		finish();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A register or reset screen returning 1 must supply the "name" and "pass" extras, because
		// data is read without a check.
		if(requestCode == 3 && resultCode == 1){
			String name = data.getStringExtra("name");
			String pass = data.getStringExtra("pass");
			login(name, pass);
		} 
	}
}
