/*
 * Checks two screens: the report list opened from the Mine tab, whose title must be found once and
 * be shown, and WXEntryActivity, which must be exported and stay open when launched by component
 * name.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The report list from the Mine tab, and WeChat's entry screen. */
public class ReportListAndWXEntryTest extends AppTest {

	@Test
	public void theMineTabOpensTheReportListShowingItsLayout() throws Exception {
		loginAs(USER, PASS);
		MainGroupActivity main = launch(MainGroupActivity.class, null);
		main.connGrid.performItemClick(null, 1, 1);
		waitFor("Mine", () -> main.getLocalActivityManager().getCurrentActivity() instanceof SectMineActivity);
		// The Mine tab is main's current local activity, so the entry is found in it, while the
		// started screen is read from main.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mine_report_relative).performClick();
		ReportListActivity report = next(main, ReportListActivity.class);
		ArrayList<View> title = new ArrayList<View>();
		// Finds views by their visible text, so the check holds whatever id the title view has.
		report.getWindow().getDecorView().findViewsWithText(title, "举报列表", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());
		assertTrue(title.get(0).isShown());
	}

	@Test
	public void weChatsEntryScreenIsDeclaredAndOpens() throws Exception {
		Intent intent = new Intent().setComponent(new ComponentName("com.pelvano.zeropurchase", WXEntryActivity.class.getName()));
		// The activity must be exported so that another app can start it.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
		assertTrue(!launch(WXEntryActivity.class, intent).isFinishing());
	}
}
