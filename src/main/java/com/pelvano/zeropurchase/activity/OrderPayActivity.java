/*
 * Pays one order from wallet balance, Alipay or WeChat Pay, chosen through three selectable rows
 * that set payWay to 0, 1 or 2, with wallet selected at start. The order and amount due come from
 * the intent sent by OrderListActivity.gotoPay, and the balance comes from UserInfoDB. buyNow
 * dispatches on payWay: the wallet path checks the balance locally and then asks the server; the
 * Alipay path fetches an order string, runs PayTask on a worker thread and reads the result in
 * mHandler; the WeChat path fetches prepay fields and sends a PayReq. Each success path ends by
 * returning result 1 with the order id and finishing.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.db.UserInfoDB;
import com.pelvano.zeropurchase.model.FreeOrder;
import com.pelvano.zeropurchase.model.PayResult;
import com.pelvano.zeropurchase.model.WXPay;
import com.pelvano.zeropurchase.response.AlipayInfoResponse;
import com.pelvano.zeropurchase.response.WXPayResponse;

/**
 * 订单支付
 */
@ContentView(R.layout.ac_order_pay)
public class OrderPayActivity extends BaseActivity {
    @ViewInject(R.id.pay_yue_relative)
    RelativeLayout payYueRelative;
    @ViewInject(R.id.pay_alipay_relative)
    RelativeLayout payAlipayRelative;
    @ViewInject(R.id.pay_wx_relative)
    RelativeLayout payWXRelative;
    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.pay_money)
    TextView payMoneyText;
    @ViewInject(R.id.user_money)
    TextView userMoney;
    /**
     * Wallet balance from local storage, used for the sufficiency check and written back after a
     * wallet payment.
     */
    private double userPrice = 0;
    /**
     * Amount due from the intent extra, 0 when absent.
     */
    private double payMoney = 0;
    private FreeOrder freeOrder;
    /**
     * 0 wallet, 1 Alipay, 2 WeChat; onResume also reads it.
     */
    private int payWay = 0;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();

        title.setText("下单支付");

        // Selection runs before freeOrder is read; it only marks the wallet row and sets payWay to
        // 0.
        selectPayWay(payYueRelative);
        freeOrder = (FreeOrder) getIntent().getSerializableExtra("freeOrder");
        userPrice = UserInfoDB.getInstance(context).getMoney(userId);
        payMoney = getIntent().getDoubleExtra("payMoney", 0);
        payMoneyText.setText(String.format("￥%.2f", payMoney));
        userMoney.setText(String.format("%.2f元", userPrice));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Once payWay is 2, the next onResume, such as on return from the WeChat app, sets result
        // 1 with the order id and closes the screen, so OrderListActivity drops the order from its
        // list.
        if (payWay == 2) {// 微信支付
            Intent intent = new Intent();
            intent.putExtra("orderId", freeOrder.id);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Clears all three rows, then selects the clicked one and records its code in payWay.
     */
    @OnClick({R.id.pay_yue_relative, R.id.pay_alipay_relative, R.id.pay_wx_relative})
    void selectPayWay(View view) {
        payYueRelative.setSelected(false);
        payAlipayRelative.setSelected(false);
        payWXRelative.setSelected(false);
        switch (view.getId()) {
            case R.id.pay_yue_relative:// 余额支付
                payYueRelative.setSelected(true);
                payWay = 0;
                break;
            case R.id.pay_alipay_relative:// 支付宝支付
                payAlipayRelative.setSelected(true);
                payWay = 1;
                break;
            case R.id.pay_wx_relative:// 微信支付
                payWXRelative.setSelected(true);
                payWay = 2;
                break;
        }
    }

    @OnClick(R.id.buy_now)
    void buyNow(View view) {
        switch (payWay) {
            case 0:
                // With a balance of 25.00 and 30.00 due the difference is -5, so a toast is shown;
                // an equal balance is allowed to pay.
                if (userPrice - payMoney < 0) {
                    SCToastUtil.showToast(context, "钱包余额不足");
                } else {
                    walletPayOrder();
                }
                break;
            case 1:
                alipayPay();
                break;
            case 2:
                api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                // 微信5.0及以上才支持支付
                if (api.getWXAppSupportAPI() >= 570425345) {
                    wxPay();
                } else {
                    SCToastUtil.showToast(context, "对不起，您的微信版本低于5.0，无法支持微信支付，请您尽快升级！");
                }
                break;
        }
    }

    /**
     * 钱包支付
     */
    private void walletPayOrder() {
        startProgress(this);
        // On OK the stored balance becomes userPrice - payMoney, for example 100.00 - 30.00 =
        // 70.00, before the success result is returned.
        CollectionHelper.getInstance().getOrderManagerDao().walletPayOrder(userId, sessionId, freeOrder.id, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch (msg.what) {
                    case CallBackHandler.OK:
                        UserInfoDB.getInstance(context).updateMoney(userId, userPrice - payMoney);
                        paySuccess();
                        break;
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void alipayPay() {
        startProgress(this);
        // The server reply carries the order information string that aliPay passes to PayTask.
        CollectionHelper.getInstance().getOrderManagerDao().alipayPay(userId, sessionId, freeOrder.id, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch (msg.what) {
                    case CallBackHandler.OK:
                        AlipayInfoResponse alipayInfoResponse = (AlipayInfoResponse) msg.obj;
                        aliPay(alipayInfoResponse.result);
                        break;
                }
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param payInfo 支付宝订单信息
     */
    private void aliPay(final String payInfo) {
        // PayTask.pay blocks until the payment UI returns, so it runs on a new thread and posts
        // the raw result as message 1 to mHandler on the main thread.
        Runnable payRunnable = new Runnable() {
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        startProgress(this);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismisses the progress that aliPay showed for any message it receives.
            cancleProgress();
            switch (msg.what) {
                case 1: {
                    // PayResult parses the raw string; 9000 ends in paySuccess, 8000 shows a
                    // pending notice, and any other status shows a failure toast and keeps the
                    // screen open.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        paySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        SCToastUtil.showToast(context, "支付结果确认中");
                    } else {
                        SCToastUtil.showToast(context, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付成功
     */
    private void paySuccess() {
        // Result 1 with orderId is what OrderListActivity.onActivityResult expects for request
        // code 3.
        SCToastUtil.showToast(context, "支付成功");
        Intent intent = new Intent();
        intent.putExtra("orderId", freeOrder.id);
        setResult(1, intent);
        finish();
    }

    /**
     * 微信支付
     */
    private void wxPay() {
        startProgress(this);
        CollectionHelper.getInstance().getOrderManagerDao().wxPay(userId, sessionId, freeOrder.id, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch (msg.what) {
                    case CallBackHandler.OK:
                        WXPayResponse wxPayResponse = (WXPayResponse) msg.obj;
                        sendPayReq(wxPayResponse.result);
                        break;
                }
            }
        });
    }

    /**
     * Copies the server's prepay fields into a PayReq and sends it through an API object built
     * with the app id from that same reply; the outcome comes back through the onResume path.
     */
    private void sendPayReq(WXPay wxPay) {
        PayReq req = new PayReq();
        req.appId = wxPay.appid;
        req.partnerId = wxPay.partnerid;
        req.prepayId = wxPay.prepayid;
        req.nonceStr = wxPay.noncestr;
        req.timeStamp = wxPay.timestamp;
        req.packageValue = wxPay._package;
        req.sign = wxPay.sign;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxPay.appid);
        api.sendReq(req);
    }
}
