/*
 * Shows the user's wallet balance, fetched from the server when the screen opens and fetched again
 * after a recharge reports success. An OK reply fills the balance text and writes the amount to
 * the local user database. Buttons open the record page, or the recharge page for a result.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.db.UserInfoDB;
import com.pelvano.zeropurchase.response.LoginResponse;

/**
 * 说明：我的钱包
 */
@ContentView(R.layout.ac_my_purse)
public class MyPurseActivity extends BaseActivity{
    /**
     * 标题
     */
    @ViewInject(R.id.header_title)
    TextView title;
    /**
     * 用户金额
     */
    @ViewInject(R.id.user_money)
    TextView userMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("我的钱包");
        fetchUser();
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
     * 获取用户信息
     */
    private void fetchUser(){
        // Unlike most server calls in these screens, this one shows no progress indicator. A reply
        // other than OK leaves the balance text as it was.
        CollectionHelper.getInstance().getLoginDao().getUser(userId, sessionId, new CallBackHandler(this){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CallBackHandler.OK:
                        LoginResponse response = (LoginResponse) msg.obj;
                        // The amount is formatted with two decimals, so 12.5 is shown as "12.50".
                        userMoney.setText(String.format("%.2f",response.result.money));
                        UserInfoDB.getInstance(context).updateMoney(userId,response.result.money);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick({R.id.rechange, R.id.check_record})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.check_record://记录查询
                startActivity(new Intent(this, PriceDetailsActivity.class));
                break;
            case R.id.rechange://充值
                // Request code 3 ties the recharge result to onActivityResult below.
                startActivityForResult(new Intent(this, RechargeActivity.class),3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a recharge that ends with result code 1 triggers a new balance fetch. Other results
        // leave the shown balance as it is.
        if(requestCode == 3 && resultCode == 1){
            fetchUser();
        }
    }
}
