/*
 * Tests buying against the test server, from an order form through the pay screen, and checks both
 * the screens and the stored orders, stock, wallet balance and stamps. Each test logs in, builds a
 * form with orderForm, submits it and follows nextWhenAsked to the pay screen. The cases cover a
 * plain order with a spec and a remark, wallet payment, a stamp discount, a missing address, and
 * pay options that leave the order unpaid.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelvano.zeropurchase.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Buying from the goods page and paying. */
public class BuyTest extends ShopperTest {

	@Test
	public void buyingOpensTheOrderFormAndSubmittingCreatesTheOrder() throws Exception {
		login(USER, PASS);
		CreateOrderActivity form = orderForm(1, 1, 1);
		assertEquals("浙江省杭州市西湖区文三路100号", form.addrAddress.getText().toString());
		assertEquals(View.GONE, form.addrRemind.getVisibility());
		assertEquals("规格：白色", form.goodsBuySpec.getText().toString());
		assertEquals("X 2", form.goodsBuyNum.getText().toString());
		assertEquals("￥19.80", form.totalPrice.getText().toString());
		assertEquals(View.VISIBLE, form.shopStampRelative.getVisibility());
		// The stamp row is shown, but no stamp is applied until one is picked.
		assertEquals("不使用", form.stampPriceText.getText().toString());
		form.orderRemark.setText("请用纸箱包装");
		click(form, R.id.submit_order);

		OrderPayActivity pay = nextWhenAsked(form, OrderPayActivity.class);
		assertEquals("￥19.80", pay.payMoneyText.getText().toString());
		assertEquals("100.00元", pay.userMoney.getText().toString());
		// Index 0 of orders(0) is read as the order just placed.
		JSONObject order = orders(0).getJSONObject(0);
		assertEquals("白色", order.getString("spec"));
		assertEquals(2, order.getInt("quantity"));
		assertEquals("请用纸箱包装", order.getString("remark"));
		assertEquals(19.8, order.getDouble("orderPrice"), 0.001);
		// The goods are read back from the server to check the stock of the spec at index 1 after
		// the purchase.
		JSONObject goods = server.call("/json/FreeGoods_getFreeGoods", java.util.Collections.singletonMap("goodsId", "1"));
		// specs comes back as a JSON string inside data, so it is parsed a second time.
		assertEquals(3, new JSONArray(goods.getJSONObject("data").getString("specs")).getJSONObject(1).getInt("stockNum"));
	}

	@Test
	public void theWalletPaysAndTheOrderListOpensOnWaitingToShip() throws Exception {
		login(USER, PASS);
		CreateOrderActivity form = orderForm(2, -1, 0);
		click(form, R.id.submit_order);
		OrderPayActivity pay = nextWhenAsked(form, OrderPayActivity.class);
		// Paying from the wallet finishes the pay screen and then the form, and the form starts
		// the order list.
		click(pay, R.id.buy_now);
		waitFor("the payment", pay::isFinishing);
		assertEquals("支付成功", lastToast());
		returnTo(form, pay);
		assertTrue(form.isFinishing());

		OrderListActivity list = next(form, OrderListActivity.class);
		// The list opens on the waiting-to-ship tab, with the order just paid among its three
		// rows.
		waitFor("the orders waiting to ship", () -> list.orderList.getAdapter().getCount() == 3);
		assertTrue(list.waitSendLinear.isSelected());
		assertEquals("桌面折叠手机支架", text(row(list.orderList, 1), R.id.goods_name));
		// The balance of 100.00 shown in the first test drops by the 5.00 order to 95.00, and the
		// newest wallet entry records that 5.00 as a balance payment.
		assertEquals(95.0, asUser("/json/Login_getUser").getJSONObject("data").getDouble("money"), 0.001);
		JSONObject spent = asUser("/json/UserWallet_userMoneyList").getJSONArray("data").getJSONObject(0);
		assertEquals("余额支付", spent.getString("way"));
		assertEquals(5.0, spent.getDouble("money"), 0.001);
	}

	@Test
	public void onlyStampsWorthLessThanTheAmountAreOfferedAndTheChosenOneIsTakenOff() throws Exception {
		login("13900139000", "abc123"); // holds shop 1 stamps worth 3 and 5
		CreateOrderActivity form = orderForm(2, -1, 0); // 5.00
		// For a 5.00 order only two choices are offered and the 3 stamp sits at row 1, so the
		// stamp worth 5 is left out. Picking row 1 gives 5.00 - 3 = 2.00.
		click(form, R.id.shop_stamp_relative);
		ListView stamps = popup().findViewById(R.id.string_list);
		assertEquals(2, stamps.getAdapter().getCount());
		assertEquals("-￥3", stamps.getAdapter().getItem(1));
		stamps.performItemClick(null, 1, 1);
		assertEquals("-￥3", form.stampPriceText.getText().toString());
		assertEquals("￥2.00", form.totalPrice.getText().toString());
		click(form, R.id.submit_order);

		OrderPayActivity pay = nextWhenAsked(form, OrderPayActivity.class);
		assertEquals("￥2.00", pay.payMoneyText.getText().toString());
		JSONObject order = orders(0).getJSONObject(0);
		assertEquals(3, order.getInt("cardMoney"));
		assertEquals(2.0, order.getDouble("payPrice"), 0.001);
		// The used stamp is consumed, leaving only the stamp worth 5.
		JSONArray left = asUser("/json/FreeUtil_findUserStampList").getJSONArray("data");
		assertEquals(1, left.length());
		assertEquals(5, left.getJSONObject(0).getInt("value"));
	}

	@Test
	public void withoutAnAddressTheOrderIsRefused() throws Exception {
		login(USER, PASS);
		// Both addresses are deleted on the server first, so the form opens with none and shows
		// the reminder.
		asUser("/weidian/deleteAddress", "addressId", "1");
		asUser("/weidian/deleteAddress", "addressId", "2");
		CreateOrderActivity form = orderForm(2, -1, 0);
		assertEquals(View.VISIBLE, form.addrRemind.getVisibility());
		assertEquals(View.GONE, form.addressLinear.getVisibility());
		click(form, R.id.submit_order);
		assertEquals("请选择收货地址", lastToast());
		settle();
		// No screen is started, and the order count stays at the two held before.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(2, orders(0).length());

		// The reminder itself opens the address picker for a result.
		click(form, R.id.addr_remind);
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(UserAddrActivity.class.getName(), pick.getComponent().getClassName());
	}

	@Test
	public void aShortWalletIsRefusedAndAlipayAndWeChatLeaveTheOrderUnpaid() throws Exception {
		login("13900139000", "abc123"); // balance 20
		// Three pieces at 10.00 come to 30.00, which is more than the balance of 20, so the wallet
		// is refused.
		CreateOrderActivity form = orderForm(19, -1, 2); // 3 x 10.00
		click(form, R.id.submit_order);
		OrderPayActivity pay = nextWhenAsked(form, OrderPayActivity.class);
		click(pay, R.id.buy_now);
		assertEquals("钱包余额不足", lastToast());

		click(pay, R.id.pay_alipay_relative);
		click(pay, R.id.buy_now);
		// The Alipay attempt ends with a failure toast and leaves the pay screen open.
		waitFor("Alipay's answer", () -> "支付失败".equals(lastToast()));

		String number = orders(0).getJSONObject(0).getString("number");
		click(pay, R.id.pay_wx_relative);
		click(pay, R.id.buy_now);
		// The WeChat request is matched by its prepayId, which is expected to be "wx" followed by
		// the order number.
		waitFor("the WeChat request", () -> WXApiImpl.getLastReq() instanceof PayReq
				&& ("wx" + number).equals(((PayReq) WXApiImpl.getLastReq()).prepayId));
		assertFalse(pay.isFinishing());
		// None of the three attempts paid: the order keeps status 0 and its number, and the
		// balance stays at 20.
		assertEquals(0, orders(0).getJSONObject(0).getInt("status"));
		assertEquals(number, orders(0).getJSONObject(0).getString("number"));
		assertEquals(20.0, asUser("/json/Login_getUser").getJSONObject("data").getDouble("money"), 0.001);
	}
}
