/*
 * Covers the splash screen, the main screen's two tabs and leaving the app, using Robolectric's
 * main looper to advance fake time. The splash finishes into the main screen within five seconds
 * or on a tap, and the main screen's Home tab fills its goods from the test server. Pressing back
 * on the splash and destroying the main screen must each stop their pending timers and receivers.
 * Leaving on the second back press is caught by a SecurityManager that turns System.exit into an
 * exception.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeGoods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;

/** Splash, the two-tab main screen, leaving. */
public class StartTest extends AppTest {

	/**
	 * The main screen hosts its tabs as child activities. The current one is Home after start and
	 * Mine after the second tab is chosen.
	 */
	private static SectHomeActivity home(MainGroupActivity main) {
		return (SectHomeActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void theSplashCountsDownIntoHomeFilledFromTheServer() {
		LoadingActivity splash = launch(LoadingActivity.class, null);
		// Runs the main looper's posted tasks for five seconds of fake time, which is enough for
		// the countdown to finish the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isFinishing());
		SectHomeActivity home = home(next(splash, MainGroupActivity.class));
		waitFor("Home's goods", () -> home.homeProductGrid.getAdapter().getCount() == 10);
		assertEquals("无线蓝牙耳机 运动款", ((FreeGoods) home.homeProductGrid.getAdapter().getItem(0)).name);
	}

	@Test
	public void tappingTheCountdownSkipsIt() {
		LoadingActivity splash = launch(LoadingActivity.class, null);
		click(splash, R.id.time);
		assertTrue(splash.isFinishing());
		next(splash, MainGroupActivity.class);
	}

	@Test
	public void backOnTheSplashStopsItsCountdown() {
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
		// After back and destroy, five seconds of idling would run any countdown left over, so no
		// start request may follow.
		splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void closingTheMainScreenStopsHomesNoticeAndReleasesItsReceivers() {
		ActivityController<MainGroupActivity> main = Robolectric.buildActivity(MainGroupActivity.class).setup();
		SectHomeActivity home = home(main.get());
		waitFor("Home's goods", () -> home.homeProductGrid.getAdapter().getCount() == 10);
		main.pause().stop().destroy();
		// The notice is hidden by hand, so a poll still running after destroy would show it again
		// within 16 seconds.
		home.noticeLinear.setVisibility(View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		settle();
		assertEquals("polled after closing", View.GONE, home.noticeLinear.getVisibility());
		// Now the notice is shown by hand, so a hide timer still running would hide it within 8
		// seconds.
		home.noticeLinear.setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals("hidden after closing", View.VISIBLE, home.noticeLinear.getVisibility());
		// After destroy, no receiver for any of these three broadcasts may remain registered.
		for (String action : new String[]{"logout", "gotoHome", "gotoMine"})
			assertFalse(action, shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(action)));
	}

	@Test
	public void theMineTabShowsMineAndHomeComesBack() throws Exception {
		loginAs(USER, PASS);
		MainGroupActivity main = launch(MainGroupActivity.class, null);
		// Grid position 1 is the Mine tab and position 0 is Home. Mine is reached only with the
		// login above.
		main.connGrid.performItemClick(null, 1, 1);
		waitFor("Mine", () -> main.getLocalActivityManager().getCurrentActivity() instanceof SectMineActivity);
		main.connGrid.performItemClick(null, 0, 0);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SectHomeActivity);
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainGroupActivity main = launch(MainGroupActivity.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", lastToast());
		// The first press only warns. The second calls System.exit, which the manager below turns
		// into a SecurityException so the test JVM keeps running.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			// Allows every other permission, including putting the earlier manager back in
			// finally.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.dispatchKeyEvent(back);
			fail("the second back press did not leave");
		} catch (SecurityException e) {
			// The message carries the exit status, so this checks that the app exited with 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}
}
