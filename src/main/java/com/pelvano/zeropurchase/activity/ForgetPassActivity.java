/*
 * Recovers a password by phone number: the code button checks the number and calls getBackCode,
 * and submit runs validateInput before calling modifyPassWord with the number, the new password
 * and the SMS code. On success the number and new password go back to the caller with result code
 * 1 and the screen finishes. The TimeButton gets the saved state and texts for a 60 * 1000L ms
 * countdown.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.views.TimeButton;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.dao.CollectionHelper;

/**
 * 找回密码
 */
@ContentView(R.layout.ac_forger_pass)
public class ForgetPassActivity extends BaseActivity{
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.login_name)
	EditText loginName;
	@ViewInject(R.id.login_code)
	EditText loginCode;
	@ViewInject(R.id.new_pass)
	EditText newPass;
	@ViewInject(R.id.new_pass_again)
	EditText newPassAgain;
	@ViewInject(R.id.phone_code)
	TimeButton timeBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("忘记密码");
		
		timeBtn.onCreate(savedInstanceState);
		// The length is in milliseconds, so 60 * 1000L is 60 seconds, matching the seconds suffix
		// text.
		timeBtn.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000L);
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
	
	/**
	 *  验证输入
	 */
	private boolean validateInput(){
		// Checks run in order, and the first failure shows its toast and returns false, so only
		// one message appears at a time.
		if(loginName.getText().toString().equals("")){
			SCToastUtil.showToast(context, "用户名不能为空");
			return false;
		}
		// Accepts exactly 11 digits starting with 1, e.g. 13000000000 passes while 1300000000,
		// with ten digits, fails.
		if(!loginName.getText().toString().matches("^1\\d{10}$")){
			SCToastUtil.showToast(context, "用户名手机格式错误");
			return false;
		}
		if(loginCode.getText().toString().equals("")){
			SCToastUtil.showToast(context, "请填写验证码");
			return false;
		}
		if(newPass.getText().toString().equals("")){
			SCToastUtil.showToast(context, "请输入密码");
			return false;
		}
		if(newPassAgain.getText().toString().equals("")){
			SCToastUtil.showToast(context, "请确认密码");
			return false;
		}
		// Compared only after both fields are known to be non-empty.
		if(!newPassAgain.getText().toString().equals(newPass.getText().toString())){
			SCToastUtil.showToast(context, "密码不一致");
			return false;
		}
		return true;
	}
	
	@OnClick({R.id.phone_code,R.id.submint_btn})
	void btnClick(View v){
		switch (v.getId()) {
		case R.id.phone_code:
			// Requesting a code checks only the phone field, with the same 11-digit pattern used
			// on submit.
			String mobile = loginName.getText().toString();
			if(mobile.equals("")){
				SCToastUtil.showToast(context, "请填写手机号");
				return ;
			}
			if(!mobile.matches("^1\\d{10}$")){
				SCToastUtil.showToast(context, "手机号格式错误");
				return ;
			}
			getCode(mobile);
			break;
		case R.id.submint_btn:
			if(validateInput()){
				startProgress(ForgetPassActivity.this);
			// Arguments go as phone number, new password, then verification code.
			CollectionHelper.getInstance().getLoginDao().modifyPassWord(loginName.getText().toString(), newPass.getText().toString(), loginCode.getText().toString(), new CallBackHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					cancleProgress();
					switch (msg.what) {
					case CallBackHandler.OK:
						SCToastUtil.showToast(context, "密码修改成功");
						Intent intent = new Intent();
						// The caller gets back the phone number and new password that were just
						// accepted.
						intent.putExtra("name", loginName.getText().toString() );
						intent.putExtra("pass", newPass.getText().toString());
						setResult(1,intent);
						finish();
						break;
					default:
						break;
					}
				}
			});
			
		}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode(String mobile ){
		startProgress(ForgetPassActivity.this);
		// The progress dialog opens before the request and closes on any reply, but only an OK
		// reply shows the SMS notice.
		CollectionHelper.getInstance().getLoginDao().getBackCode(mobile, new CallBackHandler(context) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case CallBackHandler.OK:
					SCToastUtil.showToast(context, "密码已发送到您注册的手机，请注意查收短信");
					break;
				default:
					break;
				}
			}
		});
	}
}
