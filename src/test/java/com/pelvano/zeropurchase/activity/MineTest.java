/*
 * Checks the Mine tab for a logged-in user: the name, balance and avatar it fetches, the device
 * record it sends with the stored channelId, its links list, the screen each entry opens, and
 * logout. The entries and their expected screens are kept in two parallel arrays walked by index.
 * shows is shared with HomeTest to recognise a loaded avatar by its bitmap width.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pelvano.utils.PreferenceUtil;
import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.db.UserInfoDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Mine tab, and the device update it sends. */
public class MineTest extends AppTest {

	/** Whether the view shows a loaded picture of that width. */
	static boolean shows(ImageView view, int width) {
		// A drawable that is not a BitmapDrawable, or a bitmap of another width, counts as not
		// shown.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
	}

	@Test
	public void mineShowsTheUserFromTheServerItsLinksAndSendsTheDevice() throws Exception {
		loginAs(USER, PASS);
		// The channelId must be saved before Mine opens, because the device record the test waits
		// for carries it.
		PreferenceUtil.saveStringValue(RuntimeEnvironment.getApplication(), "channelId", "cid-42");
		SectMineActivity mine = LoginTest.mine(launch(MainGroupActivity.class, null));
		waitFor("the user", () -> "张小明".equals(mine.userName.getText().toString()));
		assertEquals("100.00", mine.userMoney.getText().toString());
		waitFor("the avatar", () -> shows(mine.userLogo, 64));
		// The device record is read back from the test server for user 1, not from the app.
		waitFor("the device", () -> "cid-42".equals(server.user(1).optString("channelId")));
		assertEquals("Android", server.user(1).optString("device"));

		waitFor("the links", () -> mine.aboutList.getAdapter().getCount() == 3);
		mine.aboutList.performItemClick(null, 1, 1);
		WebActivity web = next(mine, WebActivity.class);
		assertEquals("用户协议", web.title.getText().toString());
		assertEquals("http://www.app.example/mobile/agreement.html", web.getIntent().getStringExtra("webUrl"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyEntryOpensItsScreenAndLogoutReturnsHome() {
		LoginTest.logIn(USER, PASS);
		MainGroupActivity main = launch(MainGroupActivity.class, null);
		SectMineActivity mine = LoginTest.mine(main);
		// entries[i] must open screens[i]; both arrays hold 10 items, and the avatar and the
		// account row both open UserInfoActivity.
		int[] entries = { R.id.user_logo, R.id.mine_account_relative, R.id.my_purse, R.id.mine_order_relative,
				R.id.mine_collect_relative, R.id.mine_stamp_relative, R.id.mine_comment_relative,
				R.id.mine_addr_relative, R.id.mine_pass_relative, R.id.mine_report_relative };
		Class<?>[] screens = { UserInfoActivity.class, UserInfoActivity.class, MyPurseActivity.class,
				OrderListActivity.class, CollectGoodsActivity.class, MyStampActivity.class, EvaluateListActivity.class,
				UserAddrActivity.class, ModifyPassActivity.class, ReportListActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(mine, entries[i]);
			// The unchecked cast only fits next's signature; the class each entry opens is what
			// gets checked.
			next(mine, (Class<Activity>) screens[i]);
		}
		settle();

		// Logout must send main back to Home, clear userId to 0 and sessionId to empty, and remove
		// the cached user row.
		click(mine, R.id.logout_btn);
		waitFor("Home", () -> main.getLocalActivityManager().getCurrentActivity() instanceof SectHomeActivity);
		assertEquals(0, PreferenceUtil.readLongValue(main, "userId"));
		assertEquals("", PreferenceUtil.readStringValue(main, "sessionId"));
		assertNull(UserInfoDB.getInstance(main).getUserInfo(1));
	}
}
