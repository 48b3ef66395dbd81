/*
 * Walks the order list on ShopperTest's fixtures: the count for each status, paging, the details
 * screen with tracking and dialling, and orders moving from unpaid to paid and from awaiting
 * receipt to awaiting review. Orders are created and checked directly on the server through asUser
 * and orders(n), while the screens are driven through their views. rows takes one off the adapter
 * count, so every row count here leaves out the list's extra item.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelvano.zeropurchase.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

/** My orders. */
public class OrderTest extends ShopperTest {

	/**
	 * Position 0 is not an order, since rows start at 1, so one is subtracted from the adapter
	 * count.
	 */
	private static int rows(OrderListActivity list) {
		return list.orderList.getAdapter().getCount() - 1;
	}

	@Test
	public void theOrderListShowsCountsAndPagesAndOpensAnOrdersDetails() throws Exception {
		login(USER, PASS);
		// Ten more unpaid orders on top of the two already there make 12, which fills a first page
		// of 10 and a second page of 2.
		for (int i = 0; i < 10; i++) {
			asUser("/json/FreeOrder_subFreeOrder", "goodsId", "2", "quantity", "1", "addressId", "1", "cardId", "0");
		}
		OrderListActivity list = launch(OrderListActivity.class, null);
		waitFor("the first page", () -> rows(list) == 10);
		waitFor("the counts", () -> "12".equals(list.payNum.getText().toString()));
		assertEquals("1", list.sendNum.getText().toString());
		assertEquals("2", list.receiveNum.getText().toString());
		assertEquals("1", list.evaluateNum.getText().toString());
		scrollToEnd(list.orderList);
		waitFor("the second page", () -> rows(list) == 12);

		click(list, R.id.wait_receive_linear);
		waitFor("the orders waiting for receipt", () -> rows(list) == 2);
		// Row 1 is the first order, because position 0 is not one.
		View first = row(list.orderList, 1);
		assertEquals("待收货", text(first, R.id.order_status));
		assertEquals("确认收货", text(first, R.id.btn_text));
		list.orderList.performItemClick(first, 1, 0);

		OrderDetailsActivity details = next(list, OrderDetailsActivity.class);
		waitFor("the shop's phone", () -> details.shopPhone.getText().length() > 0);
		assertEquals("待收货", details.statusText.getText().toString());
		assertEquals("手撕风干牛肉干", details.goodsName.getText().toString());
		assertEquals("物流单号：ZT2000000105", details.deliveryNum.getText().toString());
		details.deliveryNum.performClick();
		WebActivity web = next(details, WebActivity.class);
		assertEquals("物流", web.title.getText().toString());
		// The tracking number shown in the details appears as the postid of the loaded URL.
		assertEquals("http://m.kuaidi100.com/index_all.html?type=zhongtong&postid=ZT2000000105",
				shadowOf(web.webview).getLastLoadedUrl());
		click(details, R.id.shop_phone);
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13600136000", dial.getDataString());
	}

	@Test
	public void cancellingPayingAndConfirmingReceiptMoveTheOrderOn() throws Exception {
		login(USER, PASS);
		OrderListActivity list = launch(OrderListActivity.class, null);
		waitFor("the unpaid orders", () -> rows(list) == 2);
		row(list.orderList, 1).findViewById(R.id.delete_order).performClick(); // 108: goods 1 in 白色
		waitFor("the order cancelled", () -> rows(list) == 1);
		assertEquals("已删除", lastToast());
		waitFor("the counts", () -> "1".equals(list.payNum.getText().toString()));
		// After order 108 is cancelled, the server is expected to report a stock of 6 for goods
		// 1's second spec.
		JSONObject goods = server.call("/json/FreeGoods_getFreeGoods", Collections.singletonMap("goodsId", "1"));
		assertEquals(6, new JSONArray(goods.getJSONObject("data").getString("specs")).getJSONObject(1).getInt("stockNum"));

		row(list.orderList, 1).findViewById(R.id.btn_text).performClick(); // 107
		OrderPayActivity pay = next(list, OrderPayActivity.class);
		assertEquals("￥7.50", pay.payMoneyText.getText().toString());
		click(pay, R.id.buy_now);
		waitFor("the payment", pay::isFinishing);
		// Once payment has finished, the list must show no unpaid rows, hide the pay count and
		// show 2 orders to send.
		returnTo(list, pay);
		assertEquals(0, rows(list));
		waitFor("the counts", () -> list.payNum.getVisibility() == View.INVISIBLE);
		assertEquals("2", list.sendNum.getText().toString());
		// orders(n) reads the server's list for status n: list 0 is now empty and list 1 starts
		// with 107.
		assertEquals(0, orders(0).length());
		assertEquals(107, orders(1).getJSONObject(0).getLong("id"));

		click(list, R.id.wait_receive_linear);
		waitFor("the orders waiting for receipt", () -> rows(list) == 2);
		// Confirming receipt of 105 leaves 1 order waiting, raises the count to review to 2 and
		// puts 105 first in list 3.
		row(list.orderList, 1).findViewById(R.id.btn_text).performClick(); // 105
		waitFor("the receipt", () -> rows(list) == 1);
		waitFor("the counts", () -> "2".equals(list.evaluateNum.getText().toString()));
		assertEquals(105, orders(3).getJSONObject(0).getLong("id"));
	}
}
