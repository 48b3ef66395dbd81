/*
 * Shows one order's details read-only and lets the user call or copy the shop's contact. onCreate
 * reads the order id from the launching intent, sizes and shows the sections, then calls
 * getFreeOrder. That callback fills the views from the order and starts getFreeShop, whose
 * callback stores the shop's phone and weixin. shopBtn reads those two fields, so its taps do
 * nothing until the shop request has succeeded. Both requests answer through a CallBackHandler's
 * handleMessage, and only the OK code is acted on.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.config.GlobalConfig;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeOrder;
import com.pelvano.zeropurchase.response.FreeOrderResponse;
import com.pelvano.zeropurchase.response.FreeShopResponse;

@ContentView(R.layout.ac_order_details)
public class OrderDetailsActivity extends BaseActivity {
    @ViewInject(R.id.header_title)
    TextView title;

    @ViewInject(R.id.status_text)
    TextView statusText;
    @ViewInject(R.id.addr_name)
    TextView addrName;

    @ViewInject(R.id.addr_phone)
    TextView addrPhone;

    @ViewInject(R.id.addr_address)
    TextView addrAddress;

    @ViewInject(R.id.addr_remind)
    TextView addrRemind;

    @ViewInject(R.id.shop_name)
    TextView shopName;

    @ViewInject(R.id.goods_image)
    ImageView goodsImage;

    @ViewInject(R.id.goods_name)
    TextView goodsName;

    @ViewInject(R.id.goods_buy_spec)
    TextView goodsBuySpec;

    @ViewInject(R.id.goods_buy_num)
    TextView goodsBuyNum;

    @ViewInject(R.id.goods_pay_money)
    TextView goodsPayMoney;

    @ViewInject(R.id.total_num)
    TextView totalNum;

    @ViewInject(R.id.total_price)
    TextView totalPrice;

    @ViewInject(R.id.stamp_price)
    TextView stampPrice;

    @ViewInject(R.id.submit_order)
    TextView submitOrder;
    @ViewInject(R.id.address_linear)
    LinearLayout addressLinear;
    @ViewInject(R.id.order_status_linear)
    LinearLayout orderStatusLinear;
    @ViewInject(R.id.remark_linear)
    LinearLayout remarkLinear;
    @ViewInject(R.id.order_info_linear)
    LinearLayout orderInfoLinear;
    @ViewInject(R.id.order_remark)
    EditText orderRemark;
    @ViewInject(R.id.order_number)
    TextView orderNumber;
    @ViewInject(R.id.order_pay_id)
    TextView orderPayId;
    @ViewInject(R.id.order_create_time)
    TextView orderCreateTime;
    @ViewInject(R.id.order_pay_time)
    TextView orderPayTime;
    @ViewInject(R.id.order_send_time)
    TextView orderSendTime;
    @ViewInject(R.id.order_delivery_linear)
    LinearLayout orderDeliveryLinear;
    @ViewInject(R.id.delivery_name)
    TextView deliveryName;
    @ViewInject(R.id.delivery_num)
    TextView deliveryNum;
    @ViewInject(R.id.shop_stamp_relative)
    RelativeLayout shopStampRelative;
    @ViewInject(R.id.order_finish_time)
    TextView orderFinishTime;
    @ViewInject(R.id.shop_phone)
    TextView shopPhone;
    @ViewInject(R.id.shop_wx)
    TextView shopWx;

    /**
     * Stays 0 when the intent has no "orderId" extra, and that 0 is still sent in the order
     * request.
     */
    private long orderId = 0;
    /**
     * Set only by an OK order response; the delivery click listener reads it later, when the user
     * taps.
     */
    private FreeOrder freeOrder;
    /**
     * Starts empty rather than null so the length checks in shopBtn ignore taps before the shop
     * response arrives.
     */
    private String phone = "";
    private String weixin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any view field is touched; it fills the annotated fields and binds
        // shopBtn through its @OnClick.
        ViewUtils.inject(this);

        PushAgent.getInstance(context).onAppStart();
        title.setText("订单详情");
        orderId = getIntent().getLongExtra("orderId", 0);

        // Makes the image a square of 200/1080 of the screen width; W = 1080 gives a side near 200.
        ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
        para.height = (int) (W * (200f / 1080f));
        para.width = (int) (W * (200f / 1080f));
        goodsImage.setLayoutParams(para);

        // Shows the status, address and info sections, hides the submit button and locks the
        // remark box, so this screen only displays an existing order.
        orderStatusLinear.setVisibility(View.VISIBLE);
        addressLinear.setVisibility(View.VISIBLE);
        orderInfoLinear.setVisibility(View.VISIBLE);
        submitOrder.setVisibility(View.GONE);
        orderRemark.setEnabled(false);
        // Called last so every view is set up before the callback writes into it.
        getFreeOrder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so analytics can time how long the screen is
        // shown.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getFreeOrder() {
        // Sends the user, the session and orderId; any message code other than OK leaves the views
        // empty.
        CollectionHelper.getInstance().getOrderManagerDao().getFreeOrder(userId, sessionId, orderId, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CallBackHandler.OK:
                        FreeOrderResponse freeOrderResponse = (FreeOrderResponse) msg.obj;
                        freeOrder = freeOrderResponse.result;
                        // The shop request starts before the views are filled; its answer arrives
                        // on its own and touches only the shop phone and WeChat views.
                        getFreeShop(freeOrder.shopId);
                        statusText.setText(GlobalConfig.statusMap.get(freeOrder.status));
                        addrName.setText(freeOrder.customerName);
                        addrPhone.setText(freeOrder.customerPhone);
                        addrAddress.setText(freeOrder.customerAddr);
                        shopName.setText(freeOrder.shopName);
                        // Replaces a fixed token in the image URL before loading it into
                        // goodsImage.
                        YiMiApplication.bitmapUtils.display(goodsImage, freeOrder.goodsImage.replace("YM0000", "240X240"));
                        goodsName.setText(freeOrder.goodsName);
                        // The spec row is hidden when the spec is empty, but its text is still set
                        // either way.
                        goodsBuySpec.setVisibility(freeOrder.spec.isEmpty() ? View.GONE : View.VISIBLE);
                        goodsBuySpec.setText("规格：" + freeOrder.spec);
                        goodsBuyNum.setText("X " + freeOrder.quantity);
                        goodsPayMoney.setText(String.format("￥%.2f", freeOrder.orderPrice));
                        totalNum.setText(String.format("共%d件商品", freeOrder.quantity));
                        // Shows the amount after the card money is subtracted: an orderPrice of
                        // 50.00 with cardMoney 5 gives ￥45.00.
                        totalPrice.setText(String.format("￥%.2f", freeOrder.orderPrice - freeOrder.cardMoney));
                        // This code only ever makes the stamp row visible. A zero cardMoney leaves
                        // the row as the layout declares it.
                        if (freeOrder.cardMoney != 0) {
                            shopStampRelative.setVisibility(View.VISIBLE);
                            // Uses plain string concatenation rather than the %.2f format used for
                            // the other prices, so the digits shown follow cardMoney's own string
                            // form.
                            stampPrice.setText("-￥" + freeOrder.cardMoney);
                        }

                        // The remark box is hidden when there is no remark; it is disabled in
                        // onCreate, so it is never editable here.
                        remarkLinear.setVisibility(freeOrder.remark.isEmpty() ? View.GONE : View.VISIBLE);
                        orderRemark.setText(freeOrder.remark);
                        orderNumber.setText("订单编号：" + freeOrder.number);
                        orderPayId.setVisibility(freeOrder.payId.isEmpty() ? View.GONE : View.VISIBLE);
                        orderPayId.setText("交易号：" + freeOrder.payId);
                        // Shows only the first 19 characters of the stored creation time.
                        orderCreateTime.setText("创建时间：" + freeOrder.createTime.substring(0, 19));
                        // Each time line is first hidden, then shown only when its value is
                        // non-empty, so a missing pay, send or finish time leaves no empty row.
                        orderPayTime.setVisibility(View.GONE);
                        if (!freeOrder.payTime.isEmpty()) {
                            orderPayTime.setVisibility(View.VISIBLE);
                            orderPayTime.setText("付款时间：" + freeOrder.payTime.substring(0, 19));
                        }
                        orderSendTime.setVisibility(View.GONE);
                        if (!freeOrder.sendTime.isEmpty()) {
                            orderSendTime.setVisibility(View.VISIBLE);
                            orderSendTime.setText("发货时间：" + freeOrder.sendTime.substring(0, 19));
                        }
                        orderFinishTime.setVisibility(View.GONE);
                        if (!freeOrder.finishTime.isEmpty()) {
                            orderFinishTime.setVisibility(View.VISIBLE);
                            orderFinishTime.setText("收货时间：" + freeOrder.finishTime.substring(0, 19));
                        }
                        // Whether the delivery section shows depends only on the tracking number,
                        // not on the company name.
                        orderDeliveryLinear.setVisibility(!freeOrder.deliveryNum.isEmpty() ? View.VISIBLE : View.GONE);
                        deliveryName.setText("物流公司：" + freeOrder.deliveryName);
                        deliveryNum.setText("物流单号：" + freeOrder.deliveryNum);

                        // The click listener is attached only when there is a tracking number. A
                        // tap opens WebActivity with a tracking page built from deliveryCode and
                        // deliveryNum.
                        if (!freeOrder.deliveryNum.isEmpty()) {
                            deliveryNum.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("webTitle", "物流");
                                    intent.putExtra("webUrl", "http://m.kuaidi100.com/index_all.html?type=" + freeOrder.deliveryCode + "&postid=" + freeOrder.deliveryNum);
                                    startActivity(intent);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Asks for the shop's contact details by the id taken from the order; a non-OK reply leaves
     * phone and weixin empty.
     */
    private void getFreeShop(long shopId) {
        CollectionHelper.getInstance().getAppManagerDao().getFreeOrderShop(shopId, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CallBackHandler.OK:
                        FreeShopResponse freeShopResponse = (FreeShopResponse) msg.obj;
                        // Stored in fields so shopBtn can act on them later, not only shown in the
                        // views.
                        phone = freeShopResponse.result.mobile;
                        weixin = freeShopResponse.result.weixin;
                        shopPhone.setText(phone);
                        shopWx.setText(weixin);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Bound by ViewUtils.inject to both contact views. The phone tap calls sendTel and the WeChat
     * tap copies the id, each only when its value is non-empty.
     */
    @OnClick({R.id.shop_phone, R.id.shop_wx})
    void shopBtn(View view) {
        switch (view.getId()) {
            case R.id.shop_phone:
                if (phone.length() != 0) {
                    sendTel(phone);
                }
                break;
            case R.id.shop_wx:
                if (weixin.length() != 0) {
                    copy(weixin);
                }
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void copy(String content) {
        // Uses the older android.text ClipboardManager, which is why the deprecation warning is
        // suppressed; the text is trimmed before it is copied.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());

        // The toast is shown right after setText, with no check that the copy succeeded.
        SCToastUtil.showToast(context, "复制成功.");
    }
}
