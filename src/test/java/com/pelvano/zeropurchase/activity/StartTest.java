package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeGoods;

import org.junit.Test;

import java.security.Permission;
import java.time.Duration;

/** Job 1: splash, the two-tab main screen, leaving. */
public class StartTest extends AppTest {

	private static SectHomeActivity home(MainGroupActivity main) {
		return (SectHomeActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void theSplashCountsDownIntoHomeFilledFromTheServer() {
		LoadingActivity splash = launch(LoadingActivity.class, null);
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
	public void theMineTabShowsMineAndHomeComesBack() throws Exception {
		loginAs(USER, PASS);
		MainGroupActivity main = launch(MainGroupActivity.class, null);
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
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.dispatchKeyEvent(back);
			fail("the second back press did not leave");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}
}
