/*
 * Changes the logged-in user's password. A header button checks the three input fields in order
 * and, if they all pass, sends the old and new password with the inherited userId and sessionId.
 * The login name comes from preferences. On an OK reply the new password is saved through
 * PreferenceUtil and the screen closes. onResume and onPause report the screen to the analytics
 * agent.
 */
package com.pelvano.zeropurchase.activity;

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
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.dao.CollectionHelper;

/**
 * 说明：修改密码
 */
@ContentView(R.layout.ac_modify_pass)
public class ModifyPassActivity extends BaseActivity{
    /**
     * 标题
     */
    @ViewInject(R.id.header_title)
    TextView title;
    /**
     * 修改
     */
    @ViewInject(R.id.header_right)
    TextView right;
    /**
     * 用户名
     */
    @ViewInject(R.id.login_name)
    TextView loginName;
    /**
     * 原密码输入框
     */
    @ViewInject(R.id.login_pass)
    EditText loginPass;
    /**
     * 新密码输入框
     */
    @ViewInject(R.id.update_pass)
    EditText updatePass;
    /**
     * 确认密码输入框
     */
    @ViewInject(R.id.sure_update_pass)
    EditText sureUpdatePass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("修改密码");
        right.setText("修改");
        // Shows the stored login name for reference only. It is not sent with the request.
        loginName.setText(PreferenceUtil.readStringValue(context,"loginName"));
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

    @OnClick(R.id.header_right)
    void submit(View v){
        // Checks run top to bottom, and the first failing one shows its toast and stops. The order
        // is: old password present, old password matches the stored one, new password present, new
        // differs from old, confirmation present, confirmation equals new.
        if(loginPass.getText().toString().length() == 0){
            SCToastUtil.showToast(context, "请填写原密码");
        }else if(!PreferenceUtil.isPassValue(context,"loginPass",loginPass.getText().toString())){
            SCToastUtil.showToast(context, "原密码填写错误");
        }else if(updatePass.getText().toString().length() == 0){
            SCToastUtil.showToast(context, "请填写新密码");
        }else if(loginPass.getText().toString().equals(updatePass.getText().toString())){
            SCToastUtil.showToast(context, "新密码不能和原密码一样");
        }else if(sureUpdatePass.getText().toString().length() == 0){
            SCToastUtil.showToast(context, "请填写确认密码");
        }else if(!sureUpdatePass.getText().toString().equals(updatePass.getText().toString())){
            SCToastUtil.showToast(context, "密码确认失败，请重新确认密码");
        }else{
            // The progress indicator is dismissed for every reply. A reply other than OK leaves
            // the screen open with the fields unchanged.
            startProgress(this);
            CollectionHelper.getInstance().getLoginDao().updatePassWord(userId,sessionId, loginPass.getText().toString(),
                    updatePass.getText().toString(), new CallBackHandler(this){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            cancleProgress();
                            switch (msg.what) {
                                case CallBackHandler.OK:
                                    SCToastUtil.showToast(context, "密码修改成功");
                                    // The stored password is updated only after the server accepts
                                    // the change, so a later change on this screen checks against
                                    // the new value.
                                    PreferenceUtil.savePassValue(context,"loginPass",updatePass.getText().toString());
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }
}
