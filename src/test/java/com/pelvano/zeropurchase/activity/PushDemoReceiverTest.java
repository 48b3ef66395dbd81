/*
 * Sends broadcasts shaped like the push SDK's and checks what the app does with them. Action 10002
 * carries a client id, which is stored as channelId. Action 10001 carries a JSON payload, which
 * becomes a notification unless it names another user. push settles after each broadcast so the
 * receiver has run before anything is asserted, and the intents saved in each notification's
 * PendingIntent show which screens it opens.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelvano.utils.PreferenceUtil;
import com.pelvano.zeropurchase.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/** Push messages and the client id, sent as the push service sends them. */
public class PushDemoReceiverTest extends AppTest {

	/**
	 * Strings go in as string extras; any other value, such as a JSONObject, is sent as the bytes
	 * of its toString, which is the form the payload takes.
	 */
	private static void push(String key, Object value, int action) {
		Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
		intent.putExtra("action", action);
		intent.putExtra("taskid", "t1");
		intent.putExtra("messageid", "m1");
		if (value instanceof String)
			intent.putExtra(key, (String) value);
		else
			intent.putExtra(key, value.toString().getBytes());
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		settle();
	}

	private static List<Notification> notifications() {
		// Lists every notification posted so far; the tests read the first push's notification at
		// index 0 and the second's at index 1.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Intent[] opened(Notification n) {
		// Returns the intents saved in the notification's PendingIntent.
		return shadowOf(n.contentIntent).getSavedIntents();
	}

	@Test
	public void aMessageForTheUserOpensItsScreenAndTheClientIdIsStored() throws Exception {
		long userId = loginAs(USER, PASS);
		push("clientid", "cid-4711", 10002);
		assertEquals("cid-4711", PreferenceUtil.readStringValue(RuntimeEnvironment.getApplication(), "channelId"));
		// custom_content names the user and the screen with its params; goodsId 3 is expected to
		// arrive as a long extra.
		push("payload", new JSONObject("{title:'降价了',description:'您收藏的商品降价了',custom_content:{userId:" + userId
				+ ",Activity:{name:'GoodsDetailActivity',params:{goodsId:3}}}}"), 10001);
		Notification n = notifications().get(0);
		assertEquals("降价了", shadowOf(n).getContentTitle());
		Intent[] screens = opened(n);
		// Three intents are expected, with the goods screen last, at index 2.
		assertEquals(3, screens.length);
		GoodsDetailActivity goods = launch(GoodsDetailActivity.class, screens[2]);
		assertEquals(3, goods.getIntent().getLongExtra("goodsId", 0));
	}

	@Test
	public void aUrlMessageOpensTheUrlOneWithoutCustomContentOpensHomeAndOneForAnotherUserShowsNothing() throws Exception {
		long userId = loginAs(USER, PASS);
		// open_type 1 with a url makes the notification a plain ACTION_VIEW of that url.
		push("payload", new JSONObject("{title:'活动',open_type:1,url:'http://www.shop.example/act.html'}"), 10001);
		Intent url = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals(Uri.parse("http://www.shop.example/act.html"), url.getData());

		// Without custom_content the notification opens MainGroupActivity and then
		// SectHomeActivity.
		push("payload", new JSONObject("{title:'新品',description:'上新了'}"), 10001);
		Intent[] home = opened(notifications().get(1));
		assertEquals(2, home.length);
		assertEquals(MainGroupActivity.class.getName(), home[0].getComponent().getClassName());
		assertEquals(SectHomeActivity.class.getName(), home[1].getComponent().getClassName());

		// userId + 1 is not the logged-in user, so no third notification is posted.
		push("payload", new JSONObject("{title:'订单',custom_content:{userId:" + (userId + 1) + "}}"), 10001);
		assertEquals(2, notifications().size());
	}
}
