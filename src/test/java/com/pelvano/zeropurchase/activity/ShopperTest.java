package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.db.UserInfoDB;
import com.pelvano.zeropurchase.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/** A logged-in shopper and the moves between the buying screens. */
public abstract class ShopperTest extends AppTest {

	/** Logs in and keeps the user as LoginActivity does (the pay screen reads the balance from there). */
	protected static void login(String name, String pass) throws Exception {
		loginAs(name, pass);
		UserInfo user = new UserInfo();
		user.initFromJson(asUser("/json/Login_getUser").getJSONObject("data"));
		UserInfoDB.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
	}


	/** The user's orders in a status, newest first, as the server holds them. */
	protected static JSONArray orders(int status) throws Exception {
		JSONObject reply = asUser("/json/FreeOrder_findOrderList", "status", "" + status, "pagerSize", "100");
		return reply.has("data") ? reply.getJSONArray("data") : new JSONArray();
	}


	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits until the activity asks for a screen and starts it. */
	protected static <T extends Activity> T nextWhenAsked(Activity from, Class<T> cls) {
		waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	protected static void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.getClass().getSimpleName() + " is still open", finished.isFinishing());
		ShadowActivity shadow = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Lays the list out on a phone-sized screen and returns the view shown at the position (headers counted). */
	protected static View row(AdapterView<?> list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}


	protected static GoodsDetailActivity goodsPage(long goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goodsId);
		GoodsDetailActivity page = launch(GoodsDetailActivity.class, intent);
		waitFor("the goods page", () -> page.shopName.getText().length() > 0);
		return page;
	}

	/** Buys from the goods page: the spec at specIndex (-1: none), the quantity raised `more` times. */
	protected static CreateOrderActivity orderForm(long goodsId, int specIndex, int more) {
		GoodsDetailActivity page = goodsPage(goodsId);
		click(page, R.id.buy_goods);
		View buy = popup();
		if (specIndex >= 0) {
			((GridView) buy.findViewById(R.id.goods_specs_grid)).performItemClick(null, specIndex, specIndex);
		}
		for (int i = 0; i < more; i++) {
			buy.findViewById(R.id.goods_num_up).performClick();
		}
		buy.findViewById(R.id.buy_goods).performClick();
		CreateOrderActivity form = nextWhenAsked(page, CreateOrderActivity.class);
		settle();
		return form;
	}
}
