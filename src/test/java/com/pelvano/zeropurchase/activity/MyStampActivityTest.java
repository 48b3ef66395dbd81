/*
 * Checks the stamp list in its two modes. In the usable mode a tap opens the stamp's shop. In the
 * expired mode, chosen with stamp_due_linear, a tap only shows a toast and a long press offers
 * deletion. Rows are identified by the UserStamp id behind each position.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.UserStamp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My stamps. */
public class MyStampActivityTest extends AppTest {

	/**
	 * Reads the id of the UserStamp at that list position.
	 */
	private static long id(ListView list, int position) {
		return ((UserStamp) list.getItemAtPosition(position)).id;
	}

	@Test
	public void usableStampsOpenTheirShopAndAnExpiredOneIsDeleted() throws Exception {
		loginAs(USER, PASS);
		MyStampActivity screen = launch(MyStampActivity.class, null);
		ListView list = screen.stampList;
		waitFor("the usable stamps", () -> list.getCount() == 2);
		// The usable stamps are listed as 2 and then 1.
		assertEquals(2, id(list, 0));
		assertEquals(1, id(list, 1));
		// Position 1 is stamp 1, whose shop has id 1.
		list.performItemClick(null, 1, 0);
		ShopDetailsActivity shop = next(screen, ShopDetailsActivity.class);
		assertEquals(1, shop.getIntent().getLongExtra("shopId", 0));

		click(screen, R.id.stamp_due_linear);
		waitFor("the expired stamps", () -> list.getCount() == 1);
		assertEquals(3, id(list, 0));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.stamp_due).getVisibility());
		list.performItemClick(null, 0, 0);
		assertEquals("过期邮票无法使用，请长按删除", lastToast());

		// Calls the long-click listener directly, then confirms in the latest popup window.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sure).performClick();
		waitFor("the delete", () -> list.getCount() == 0);
		assertEquals("已删除", lastToast());
		// Choosing the expired mode again still gives 0 rows once settled, so the deleted stamp
		// does not come back.
		click(screen, R.id.stamp_due_linear);
		settle();
		assertEquals(0, list.getCount());
	}
}
