/*
 * Tests the wallet screen, its paged money records and recharge, where the Alipay task always
 * answers unpaid and WeChat pay only records the request. recharge() opens the recharge screen
 * from the intent the wallet asked for with request code 3, so the test can drive it and feed its
 * result back. After unpaid recharges, the balance must stay 100 on screen and on the server, and
 * the server must refuse an amount of 0.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


/** The wallet, its money records and recharge (the billing stand-ins answer unpaid). */
public class WalletTest extends AppTest {

	private static ActivityController<RechargeActivity> recharge(MyPurseActivity purse) {
		click(purse, R.id.rechange);
		// The wallet starts recharge for a result. A controller built from that same intent lets
		// the test pause and resume the screen.
		ShadowActivity.IntentForResult asked = shadowOf(purse).getNextStartedActivityForResult();
		assertEquals(RechargeActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(3, asked.requestCode);
		return controller(RechargeActivity.class, asked.intent);
	}

	private static double balance() throws Exception {
		return asUser("/json/Login_getUser").getJSONObject("data").getDouble("money");
	}

	@Test
	public void theWalletShowsTheBalanceAndRecordsAndAnUnpaidRechargeLeavesIt() throws Exception {
		loginAs(USER, PASS);
		MyPurseActivity purse = launch(MyPurseActivity.class, null);
		waitFor("the balance", () -> purse.userMoney.getText().toString().equals("100.00"));

		click(purse, R.id.check_record);
		PriceDetailsActivity records = next(purse, PriceDetailsActivity.class);
		// Both counts include one header row: 10 records on the first page and 12 in all after the
		// second.
		waitFor("the first page", () -> records.priceList.getCount() == 1 + 10);
		scrollToEnd(records.priceList);
		waitFor("the second page", () -> records.priceList.getCount() == 1 + 12);

		RechargeActivity alipay = recharge(purse).get();
		alipay.rechargeMoney.setText("20");
		click(alipay, R.id.recharge);
		waitFor("Alipay's answer", () -> "支付失败".equals(lastToast()));
		assertFalse(alipay.isFinishing());

		ActivityController<RechargeActivity> wx = recharge(purse);
		wx.get().rechargeMoney.setText("20");
		// pay_wx_relative selects WeChat pay. The last request before the tap is kept so that a
		// new one can be noticed.
		click(wx.get(), R.id.pay_wx_relative);
		BaseReq before = WXApiImpl.getLastReq();
		click(wx.get(), R.id.recharge);
		waitFor("the WeChat request", () -> WXApiImpl.getLastReq() != before);
		assertTrue(((PayReq) WXApiImpl.getLastReq()).prepayId.startsWith("wxR"));
		// Resuming after the WeChat request finishes the screen with result code 1. The test then
		// hands that code to the wallet by hand.
		wx.pause().resume();
		assertTrue(wx.get().isFinishing());
		assertEquals(1, shadowOf(wx.get()).getResultCode());
		shadowOf(purse).receiveResult(new Intent(purse, RechargeActivity.class), 1, null);
		settle();
		// Nothing was paid, so the refreshed balance stays 100.00 on screen and on the server.
		assertEquals("100.00", purse.userMoney.getText().toString());
		assertEquals(100, balance(), 0);
	}

	@Test
	public void theServerRefusesANonPositiveAmount() throws Exception {
		loginAs(USER, PASS);
		RechargeActivity screen = launch(RechargeActivity.class, null);
		BaseReq before = WXApiImpl.getLastReq();
		click(screen, R.id.pay_wx_relative);
		screen.rechargeMoney.setText("0");
		click(screen, R.id.recharge);
		waitFor("the refusal", () -> lastToast() != null);
		settle();
		assertEquals("请输入正确的金额", lastToast());
		// The same request object means that no WeChat pay request was sent for an amount of 0.
		assertTrue(WXApiImpl.getLastReq() == before);
		assertFalse(screen.isFinishing());
	}
}
