/*
 * Registers an account with a mobile number, password and SMS code. The code button checks the
 * number and asks the server to send a code; on success it starts the TimeButton countdown by
 * hand. The register button validates every field, posts them, and on success returns the name and
 * password to the caller in an Intent with result 1, then closes. A third tap target opens the
 * agreement page in WebActivity.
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
 * @ClassName: RegisterActivity
 * @Description: 注册
 */
@ContentView(R.layout.ac_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.login_name)
    EditText loginName;
    @ViewInject(R.id.login_pass)
    EditText loginPass;
    @ViewInject(R.id.login_code)
    EditText loginCode;
    @ViewInject(R.id.phone_code)
    TimeButton timeBtn;// 获取验证码button

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();

        title.setText("注册");
        timeBtn.onCreate(savedInstanceState);
        // The countdown length is 60 * 1000 = 60000 ms, i.e. 60 seconds between code requests.
        timeBtn.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码")
                .setLenght(60 * 1000L);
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

    /** 验证用户输入信息 */
    private boolean validateInput() {
        boolean flag = false;
        // Checks run in order, and only the first failure is toasted. An empty password with a
        // badly formatted number reports only the number.
        if (loginName.getText().toString().equals("")) {
            SCToastUtil.showToast(context, "用户名不能为空");
        } else if (!loginName.getText().toString()
                .matches("^1\\d{10}$")) {
            SCToastUtil.showToast(context, "用户名手机格式错误");
        } else if (loginPass.getText().toString().equals("")) {
            SCToastUtil.showToast(context, "请输入密码");
        } else if (loginCode.getText().toString().equals("")) {
            SCToastUtil.showToast(context, "请填写验证码");
        } else {
            flag = true;
        }
        return flag;
    }

    @OnClick({R.id.register_btn, R.id.phone_code, R.id.bottom_linear})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                // Nothing is sent unless every field passes validateInput.
                if (validateInput()) {
                    startProgress(this);
                    CollectionHelper
                            .getInstance()
                            .getLoginDao()
                            .regist(loginName.getText().toString(),
                                    loginPass.getText().toString(),
                                    loginCode.getText().toString(),
                                    new CallBackHandler(this) {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            cancleProgress();
                                            switch (msg.what) {
                                                case CallBackHandler.OK:
                                                    SCToastUtil.showToast(context,
                                                            "注册成功");

                                                    // The entered name and password travel back in the
                                                    // result Intent under "name" and "pass".
                                                    Intent intent = new Intent();
                                                    intent.putExtra("name", loginName.getText().toString());
                                                    intent.putExtra("pass", loginPass.getText().toString());
                                                    RegisterActivity.this.setResult(
                                                            1, intent);
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                }
                break;
            case R.id.phone_code:
                // Checks only the number, with the same pattern as validateInput, so a code can be
                // requested before the password is filled in.
                String mobile = loginName.getText().toString();
                if (mobile.equals("")) {
                    SCToastUtil.showToast(context, "请填写手机号");
                } else if (!mobile.matches("^1\\d{10}$")) {
                    SCToastUtil.showToast(context, "手机号格式错误");
                } else {
                    getCode(mobile);
                }
                break;
            case R.id.bottom_linear:
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("webTitle", "协议");
                intent.putExtra("webUrl",
                        "http://www.app.example/mobile/agreement.html");
                startActivity(intent);
                break;
        }
    }

    /** 获取验证码 */
    private void getCode(String userName) {
        // Unlike registration, no progress indicator is shown while the code request runs.
        CollectionHelper.getInstance().getLoginDao()
                .getRegCaptcha(userName, new CallBackHandler(this) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case CallBackHandler.OK:
                                SCToastUtil.showToast(context, "验证码短信已发送，请注意查看！");

                                // The countdown is started only after the server confirms the SMS
                                // was sent. The label is set at once to time / 1000 plus the
                                // after-text (60000 would show 60), the button is disabled, and tt
                                // is scheduled every 1000 ms starting immediately.
                                timeBtn.initTimer();
                                timeBtn.setText(timeBtn.time / 1000
                                        + timeBtn.textafter);
                                timeBtn.setEnabled(false);
                                timeBtn.t.schedule(timeBtn.tt, 0, 1000);
                                break;
                        }
                    }
                });
    }
}
