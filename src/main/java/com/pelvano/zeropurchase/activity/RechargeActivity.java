/*
 * Tops up the user's balance through one of two payment channels, picked by tapping a row, with
 * Alipay selected at start. The recharge button reads payWay. For Alipay it asks the server for an
 * order string and hands it to the Alipay SDK on a background thread, whose result comes back to
 * mHandler. For WeChat it asks the server for prepay parameters and sends a PayReq to the WeChat
 * app. The WeChat path has no result callback here: onResume finishes with result 1 whenever
 * WeChat is the selected channel. A confirmed Alipay payment also finishes with result 1.
 */
package com.pelvano.zeropurchase.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.pelvano.zeropurchase.model.PayResult;
import com.pelvano.zeropurchase.model.WXPay;
import com.pelvano.zeropurchase.response.AlipayInfoResponse;
import com.pelvano.zeropurchase.response.WXPayResponse;

/**
 * @ClassName: RechargeActivity
 * @Description: 充值
 */
@ContentView(R.layout.ac_recharge)
public class RechargeActivity extends BaseActivity {
    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.recharge_money)
    EditText rechargeMoney;
    @ViewInject(R.id.pay_alipay_relative)
    RelativeLayout payAlipayRelative;
    @ViewInject(R.id.pay_wx_relative)
    RelativeLayout payWXRelative;

    private IWXAPI api;
    private int payWay = 0;// 0 初始支付方式，1 支付宝支付， 2 微信支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();

        title.setText("充值");

        rechargeMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Selecting Alipay here sets payWay to 1 before the first onResume. Without it, the WeChat
        // check in onResume could not fire on start anyway, but payWay would stay 0 and a recharge
        // tap would do nothing.
        selectPayWay(payAlipayRelative);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Any resume while WeChat is selected closes the screen with result 1, whether or not a
        // payment happened. Returning from the WeChat app is one such resume.
        if (payWay == 2) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**选择支付方式*/
    @OnClick({R.id.pay_alipay_relative, R.id.pay_wx_relative})
    void selectPayWay(View v) {
        // Both rows are cleared first so that at most one shows as selected after the switch
        // below.
        payAlipayRelative.setSelected(false);
        payWXRelative.setSelected(false);
        // Any other view id leaves both rows unselected and payWay unchanged.
        switch (v.getId()) {
            case R.id.pay_alipay_relative:
                payAlipayRelative.setSelected(true);
                payWay = 1;
                break;
            case R.id.pay_wx_relative:
                payWXRelative.setSelected(true);
                payWay = 2;
                break;
        }
    }

    @OnClick({R.id.recharge})
    void recharge(View v) {
        // payWay 0 matches no case, so a tap before any selection does nothing.
        switch (payWay) {
            case 1: // ali
                alipayRecharge();
                break;
            case 2: { // wx
                // A fresh API object is created on each WeChat tap and kept in api only for the
                // version check below.
                api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                // 微信 5.0 及以上才支持支付
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                // When the installed app reports a lower API level than the threshold, no server
                // request is made and only a toast is shown.
                if (isPaySupported)
                    freeWxAppRecharge();
                else
                    SCToastUtil.showToast(context, "对不起，您的微信版本低于5.0，无法支持微信支付，请您尽快升级！");
                break;
            }
        }
    }

    private void freeWxAppRecharge() {
        startProgress(this);
        // The amount is sent exactly as typed. The input type set in onCreate limits the field to
        // digits and a decimal point.
        CollectionHelper
                .getInstance()
                .getAppManagerDao()
                .freeWxAppRecharge(userId, sessionId, rechargeMoney.getText().toString(),
                                new CallBackHandler(this) {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        cancleProgress();
                                        // Only OK goes on to payment. Any other reply just
                                        // dismisses the progress indicator after the base handler
                                        // has run.
                                        switch (msg.what) {
                                            case CallBackHandler.OK:
                                                WXPayResponse response = (WXPayResponse) msg.obj;
                                                sendPayReq(response.result);
                                                break;
                                        }
                                    }
                                });
    }

    /**
     * Copies the server's prepay fields one to one into the SDK request, with _package going into
     * packageValue.
     */
    private void sendPayReq(WXPay pay) {
        PayReq req = new PayReq();
        req.appId			= pay.appid;
        req.partnerId		= pay.partnerid;
        req.prepayId		= pay.prepayid;
        req.nonceStr		= pay.noncestr;
        req.timeStamp		= pay.timestamp;
        req.packageValue	= pay._package;
        req.sign			= pay.sign;
        // This client is built with the appid from the server response, not the one used for the
        // version check.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, pay.appid);
        msgApi.sendReq(req);
    }

    private void alipayRecharge() {
        startProgress(this);
        CollectionHelper
                .getInstance()
                .getAppManagerDao()
                .alipayRecharge(userId, sessionId, rechargeMoney.getText().toString(),
                                new CallBackHandler(this) {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        cancleProgress();
                                        switch (msg.what) {
                                            case CallBackHandler.OK:
                                                AlipayInfoResponse response = (AlipayInfoResponse) msg.obj;
                                                aliPay(response.result);
                                                break;
                                        }
                                    }
                                });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string goes to mHandler as message 1, which is handled back on the main thread.
     */
    private void aliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // This progress indicator stays up until mHandler receives the payment result.
        startProgress(this);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The indicator is dismissed for every message, before the message type is checked.
            cancleProgress();
            switch (msg.what) {
                case 1:
                    // PayResult parses the raw SDK string so that its status field can be compared
                    // below. Only "9000" counts as success, and only success closes the screen.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        rechargeSuccess();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            SCToastUtil.showToast(context, "支付结果确认中");
                        } else {
                            // 支付失败
                            SCToastUtil.showToast(context, "支付失败");
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Result code 1 tells the caller the recharge went through, matching the code onResume uses
     * for the WeChat path.
     */
    private void rechargeSuccess() {
        SCToastUtil.showToast(context, "充值成功");
        setResult(1);
        finish();
    }
}
