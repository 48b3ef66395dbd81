/*
 * Serves as a form for one shipping address, both to create a new one and to edit an existing one.
 * When launched with a "userAddr" extra, the fields are prefilled and saving updates that record;
 * otherwise saving adds a new address. The header's "保存" button checks that name, phone and
 * address are non-empty in that order, showing a toast for the first empty one. Adding finishes
 * with result code 1 and no data. Updating copies the field text into the passed object and
 * returns it with result code 2.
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
import com.pelvano.utils.SCToastUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.UserAddr;

/**
 * 编辑收货地址
 *
 */
@ContentView(R.layout.ac_edit_addr)
public class EditAddrActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.header_right)
    TextView right;

    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.phone)
    TextView phone;
    @ViewInject(R.id.address)
    TextView address;

    /**
     * Null means add mode; non-null means edit mode for this record's id.
     */
    private UserAddr userAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();

        title.setText("编辑地址");
        right.setText("保存");

        userAddr = (UserAddr) getIntent().getSerializableExtra("userAddr");

        if (userAddr != null) {
            name.setText(userAddr.name);
            phone.setText(userAddr.phone);
            address.setText(userAddr.address);
        }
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
    void right(View view) {
        // Checks run in order, so only the first empty field is reported per tap.
        if (name.getText().toString().length() == 0) {
            SCToastUtil.showToast(context, "请填写收货人姓名！");
        } else if (phone.getText().toString().length() == 0) {
            SCToastUtil.showToast(context, "请填写收货人联系电话！");
        } else if (address.getText().toString().length() == 0) {
            SCToastUtil.showToast(context, "请填写收货地址！");
        } else {

            // The mode is picked by whether an address came in with the Intent.
            if (userAddr != null) {
                updateAddress();
            } else {
                addAddress();
            }
        }
    }

    /**
     * Creates a new address from the three field values. Note the argument order here is sessionId
     * before userId.
     */
    private void addAddress() {
        startProgress(this);
        CollectionHelper.getInstance().getOrderManagerDao()
                .addAddress(sessionId, userId, name.getText().toString(), address.getText().toString(),
                        phone.getText().toString(), new CallBackHandler(this) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // Dismissed for any reply code, so a failure leaves the form open
                                // for another try.
                                cancleProgress();
                                switch (msg.what) {
                                    case CallBackHandler.OK:
                                        // Result code 1 carries no data; the caller has to reload
                                        // to see the new address.
                                        setResult(1);
                                        finish();
                                        break;
                                }
                            }
                        });
    }

    /**
     * Sends the edited fields under the existing address id; nothing is sent for the user id.
     */
    private void updateAddress() {
        startProgress(this);
        CollectionHelper.getInstance().getOrderManagerDao()
                .updateAddress(sessionId, userAddr.id, name.getText().toString(), address.getText().toString(),
                        phone.getText().toString(), new CallBackHandler(this) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                cancleProgress();
                                switch (msg.what) {
                                    case CallBackHandler.OK:
                                        // The local object is changed only after the server
                                        // accepts, so a failed save leaves it untouched.
                                        userAddr.name = name.getText().toString();
                                        userAddr.address = address.getText().toString();
                                        userAddr.phone = phone.getText().toString();
                                        Intent intent = new Intent();
                                        intent.putExtra("userAddr", userAddr);
                                        // Result code 2 returns the updated object under the same
                                        // "userAddr" key it arrived with.
                                        setResult(2, intent);

                                        finish();
                                        break;
                                }
                            }
                        });
    }
}
