package com.pelvano.zeropurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.pelvano.utils.PreferenceUtil;
import com.pelvano.zeropurchase.db.DbHelper;
import com.pelvano.zeropurchase.db.UserInfoDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared by the tests: the stand-in server, a fresh app state, and waiting for the
 * requests that run on worker threads and answer on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The seed's known user. */
	protected static final String USER = "13800138000";
	protected static final String PASS = "123456";

	protected static StandInServer server;
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void freshState() throws Exception {
		server = StandInServer.start();
		server.reset();
		// the app's database singletons would outlive this test's application
		UserInfoDB.userInfoDB = null;
		Field helper = DbHelper.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/**
	 * Closes the screens, as the device would, and lets the requests in flight answer, so that
	 * nothing of this test runs on the next test's main looper.
	 */
	@After
	public void closeScreens() throws InterruptedException {
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.get(i).pause().stop().destroy();
		}
		screens.clear();
		server.awaitQuiet(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the requests in flight answer. */
	protected static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return controller(cls, intent).get();
	}

	/** Creates, starts and shows the screen; it is closed when the test ends. */
	protected static <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		screens.add(controller);
		return controller;
	}

	/** Starts, as the system would, the screen the activity asked for. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", popup);
		return popup.getContentView();
	}

	/** Flings the list to its end and lets it come to rest, as a swipe does. */
	protected static void scrollToEnd(AbsListView list) {
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.fling(20000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
	}

	/** Calls the server in the logged-in user's session. */
	protected static JSONObject asUser(String path, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + PreferenceUtil.readLongValue(RuntimeEnvironment.getApplication(), "userId"));
		params.put("sessionId", PreferenceUtil.readStringValue(RuntimeEnvironment.getApplication(), "sessionId"));
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return server.call(path, params);
	}

	/** Logs in as the app stores a login (LoginActivity saves the same keys). */
	protected static long loginAs(String name, String pass) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", name);
		params.put("passWord", pass);
		JSONObject reply = server.call("/json/Login_login", params);
		JSONObject user = reply.getJSONObject("data");
		long userId = user.getLong("id");
		PreferenceUtil.saveLongValue(RuntimeEnvironment.getApplication(), "userId", userId);
		PreferenceUtil.saveStringValue(RuntimeEnvironment.getApplication(), "sessionId", user.getString("sessionId"));
		return userId;
	}
}
