/*
 * Builds an order-confirmation screen for one item, from the quantity, spec, goods and shop passed
 * in the launching Intent. It shows the goods line and total, then loads the user's addresses, and
 * only when that returns, the stamps usable at this shop. payMoney is shared state: it starts as
 * price times quantity, decides which stamps are offered, is recomputed when a stamp is picked,
 * and is handed to the payment screen. Submitting needs an address. A successful submit opens
 * payment with request code 4, and result code 1 from there moves on to the order list and closes
 * this screen.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeGoods;
import com.pelvano.zeropurchase.model.FreeShop;
import com.pelvano.zeropurchase.model.UserAddr;
import com.pelvano.zeropurchase.model.UserStamp;
import com.pelvano.zeropurchase.response.AddressResponse;
import com.pelvano.zeropurchase.response.FreeOrderResponse;
import com.pelvano.zeropurchase.response.UserStampListResponse;
import com.pelvano.zeropurchase.windows.StringListPW;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建订单
 *
 */
@ContentView(R.layout.ac_order_details)
public class CreateOrderActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    TextView title;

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

    @ViewInject(R.id.stamp_price)
    TextView stampPriceText;
    @ViewInject(R.id.total_num)
    TextView totalNum;
    @ViewInject(R.id.total_price)
    TextView totalPrice;
    @ViewInject(R.id.order_remark)
    EditText orderRemark;

    @ViewInject(R.id.address_linear)
    LinearLayout addressLinear;
    @ViewInject(R.id.shop_info_linear)
    LinearLayout shopInfoLinear;
    @ViewInject(R.id.shop_stamp_relative)
    RelativeLayout shopStampRelative;

    private FreeGoods freeGoods;
    private FreeShop freeShop;

    /**
     * Defaults to 1 and is overwritten from the Intent in onCreate.
     */
    private int buyNum = 1;
    private String buySpec = "";
    /**
     * stampPrice 0 together with cardId 0 means no stamp is applied; cardId is sent with the order
     * as is.
     */
    private double stampPrice = 0;
    private long cardId = 0;
    /**
     * Always price * buyNum - stampPrice; recomputed after each stamp choice.
     */
    private double payMoney = 0;

    /**
     * Picker labels: index 0 is "不使用", and index i > 0 maps to userStamps.get(i - 1).
     */
    private String[] listData;
    private List<UserStamp> userStamps = new ArrayList<>();

    private UserAddr userAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();

        title.setText("订单详情");

        // Falls back to 1 when the "buyNum" extra is absent.
        buyNum = getIntent().getIntExtra("buyNum", 1);
        buySpec = getIntent().getStringExtra("buySpec");
        freeGoods = (FreeGoods) getIntent().getSerializableExtra("freeGoods");
        freeShop = (FreeShop) getIntent().getSerializableExtra("freeShop");

        shopName.setText(freeShop.shopName);

        ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
        // Width and height get the same fraction of W, so the thumbnail is square.
        para.height = (int) (W * 0.18518518518518518518518518518519f);
        para.width = (int) (W * 0.18518518518518518518518518518519f);
        goodsImage.setLayoutParams(para);
        // The image URL has its "YM0000" token replaced by "240X240" before loading.
        YiMiApplication.bitmapUtils.display(goodsImage,
                freeGoods.image.replace("YM0000", "240X240"));

        goodsName.setText(freeGoods.name);
        // The spec line is hidden when the spec string is empty.
        goodsBuySpec.setVisibility(buySpec.isEmpty() ? View.GONE : View.VISIBLE);
        goodsBuySpec.setText("规格：" + buySpec);
        goodsBuyNum.setText("X " + buyNum);
        // Line total, e.g. price 12.5 with buyNum 2 prints "￥25.00".
        goodsPayMoney.setText(String.format("￥%.2f", freeGoods.price * buyNum));

        totalNum.setText(String.format("共%d件商品", buyNum));

        // stampPrice is still 0 here, so the first total is the full line total; the stamp filter
        // later compares against this value.
        payMoney = freeGoods.price * buyNum - stampPrice;
        totalPrice.setText(String.format("￥%.2f", payMoney));

        // Starts the address, then stamp, request chain.
        myAddress();

        shopInfoLinear.setVisibility(View.GONE);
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
     * Fetches the user's addresses and keeps the first with isDefault == 1. If none is default or
     * the list is empty, userAddr stays null and showAddr shows the reminder. Only the OK code is
     * handled, so on any other code the stamp list is never requested.
     */
    private void myAddress() {
        CollectionHelper.getInstance().getOrderManagerDao()
                .myAddress(userId, sessionId, new CallBackHandler(this) {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case CallBackHandler.OK:
                                AddressResponse response = (AddressResponse) msg.obj;

                                if (response.result.size() > 0) {
                                    // pick the default address, if any
                                    for (UserAddr addr : response.result) {
                                        if (addr.isDefault == 1) {
                                            userAddr = addr;
                                            break;
                                        }
                                    }
                                }

                                showAddr();
                                // Requested only after the address reply, so payMoney is still the
                                // undiscounted total when stamps are filtered.
                                getShopCanUseStempList();

                                break;
                        }
                    }
                });
    }

    /**
     * Builds userStamps and the matching labels in parallel, so list positions line up with picker
     * indexes shifted by one.
     */
    private void getShopCanUseStempList() {
        CollectionHelper.getInstance().getAppManagerDao()
                .getShopCanUseStempList(userId, sessionId, freeShop.shopId, new CallBackHandler(this) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case CallBackHandler.OK:
                                UserStampListResponse response = (UserStampListResponse) msg.obj;

                                List<String> dataList = new ArrayList<>();

                                dataList.add("不使用");
                                // only stamps worth less than the order are offered
                                for (UserStamp stamp : response.result) {
                                    // A stamp is offered only if strictly below payMoney. E.g.
                                    // with payMoney 25.00, a stamp of 25 is dropped and a stamp of
                                    // 10 is kept with the label "-￥10.0".
                                    if (payMoney > stamp.value) {
                                        userStamps.add(stamp);
                                        dataList.add("-￥" + stamp.value);
                                    }
                                }

                                // Sized userStamps + 1 to hold the extra "不使用" entry at index 0,
                                // so its length equals dataList.size().
                                listData = new String[userStamps.size() + 1];
                                // The stamp row is made visible only when at least one stamp
                                // qualifies.
                                if (dataList.size() > 1) {
                                    for (int i = 0; i < dataList.size(); i++) {
                                        listData[i] = dataList.get(i);
                                    }

                                    shopStampRelative.setVisibility(View.VISIBLE);
                                    stampPriceText.setText(listData[0]);
                                }

                                break;
                        }
                    }
                });
    }


    @OnClick(value = {R.id.submit_order,  R.id.addr_remind, R.id.address_linear, R.id.shop_stamp_relative})
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.submit_order:
                subFreeOrder();
                break;
            case R.id.addr_remind:
            case R.id.address_linear:
                // Request code 3 is matched in onActivityResult to receive a chosen address.
                startActivityForResult(new Intent(this, UserAddrActivity.class), 3);
                break;
            case R.id.shop_stamp_relative:
                new StringListPW(this, view, listData, new StringListPW.CallBack() {

                    @Override
                    public void back(int whichIndex) {
                        // Index 0 is "不使用" and clears the discount; other indexes are shifted by
                        // one into userStamps.
                        if (whichIndex == 0) {
                            stampPrice = 0;
                            cardId = 0;
                        } else {
                            cardId = userStamps.get(whichIndex - 1).id;
                            stampPrice = userStamps.get(whichIndex - 1).value;
                        }
                        stampPriceText.setText(listData[whichIndex]);

                        // Recomputed from the full line total, so a new choice replaces the old
                        // discount instead of stacking, e.g. 25.00 - 10 = 15.00.
                        payMoney = freeGoods.price * buyNum - stampPrice;
                        totalPrice.setText(String.format("￥%.2f", payMoney));
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            if (resultCode == 1) {
                // Only result code 1 from the address screen is taken, read from the "userAddr"
                // extra.
                userAddr = (UserAddr) data.getSerializableExtra("userAddr");
                showAddr();
            }

        } else if (requestCode == 4) {
            if (resultCode == 1) {
                // Payment reported result 1. The screen opens the order list with waitSendIndex 1
                // and finishes, so Back does not return to this order.
                Intent intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("waitSendIndex", 1);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Toggles between the address block and the "choose an address" reminder, depending on whether
     * userAddr is set.
     */
    private void showAddr() {
        if (userAddr != null) {
            addressLinear.setVisibility(View.VISIBLE);
            addrRemind.setVisibility(View.GONE);
            addrName.setText(userAddr.name);
            addrPhone.setText(userAddr.phone);
            addrAddress.setText(userAddr.address);
        } else {
            addressLinear.setVisibility(View.GONE);
            addrRemind.setVisibility(View.VISIBLE);
        }

    }

    private void subFreeOrder() {

        // An order cannot be sent without a shipping address.
        if (userAddr == null) {
            SCToastUtil.showToast(context, "请选择收货地址");
        } else {
            startProgress(this);
            // Sends goods id, spec, remark text, address id, quantity and cardId, where cardId is
            // 0 when no stamp is used.
            CollectionHelper.getInstance().getOrderManagerDao()
                    .subFreeOrder(userId, sessionId, freeGoods.id, buySpec, orderRemark.getText().toString(), userAddr.id,
                            buyNum, cardId, new CallBackHandler(this) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // The progress indicator is dismissed for every reply code,
                                    // not only OK.
                                    cancleProgress();
                                    switch (msg.what) {
                                        case CallBackHandler.OK:
                                            FreeOrderResponse response = (FreeOrderResponse) msg.obj;

                                            Intent intent = new Intent(CreateOrderActivity.this, OrderPayActivity.class);
                                            intent.putExtra("freeOrder", response.result);
                                            // The locally computed payMoney is passed on,
                                            // including any stamp discount.
                                            intent.putExtra("payMoney", payMoney);
                                            startActivityForResult(intent, 4);

                                            break;
                                    }
                                }
                            });
        }
    }
}
