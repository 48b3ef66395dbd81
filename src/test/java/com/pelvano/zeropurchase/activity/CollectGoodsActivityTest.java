/*
 * Tests the collected-goods screen: a paged list built from collects stored on the server, each
 * row's settings menu, and how the adapter reuses row views. The first test adds collects for ten
 * goods and then pages through the whole list. It opens the shop for rows from both shops, cancels
 * one collect and opens the goods of another. The second test feeds the adapter directly to check
 * what a reused row shows.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.CollectGoodsAdapter;
import com.pelvano.zeropurchase.model.FreeCollect;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Collected goods. */
public class CollectGoodsActivityTest extends AppTest {

	@Test
	public void theCollectionPagesCancelsOneOnTheServerAndOpensItsShopsAndGoods() throws Exception {
		loginAs(USER, PASS);
		// Each addCollect must answer code 1. With the account's other collects the list then
		// holds 13, shown 10 per page; the 1 added to each count is the list's header.
		for (long goodsId : new long[]{1, 2, 4, 5, 6, 7, 8, 9, 11, 18}) {
			assertEquals(1, asUser("/json/FreeUtil_addCollect", "goodsId", "" + goodsId).getInt("code"));
		}
		CollectGoodsActivity screen = launch(CollectGoodsActivity.class, null);
		waitFor("the first page", () -> screen.collectList.getCount() == 1 + 10);
		// 管理 → 进入店铺 opens the shop of that row's goods; the top rows hold both shops.
		Set<Long> shops = new HashSet<Long>();
		// Only visible rows have views to click, so each child is mapped back to its item through
		// the first visible position. The header is skipped because it is not a FreeCollect, and
		// shops.add skips any shop already checked.
		for (int i = 0; i < screen.collectList.getChildCount(); i++) {
			Object row = screen.collectList.getItemAtPosition(screen.collectList.getFirstVisiblePosition() + i);
			if (!(row instanceof FreeCollect) || !shops.add(((FreeCollect) row).shopId))
				continue;
			screen.collectList.getChildAt(i).findViewById(R.id.collect_setting).performClick();
			popup().findViewById(R.id.entry_shop).performClick();
			ShadowActivity.IntentForResult shop = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(ShopDetailsActivity.class.getName(), shop.intent.getComponent().getClassName());
			assertEquals(((FreeCollect) row).shopId, shop.intent.getLongExtra("shopId", 0));
			// The shop screen is started for a result with request code 5 and the row's shopId.
			assertEquals(5, shop.requestCode);
		}
		assertEquals(2, shops.size());

		// Scrolling to the end loads the second page, raising the rows to 13.
		scrollToEnd(screen.collectList);
		waitFor("the second page", () -> screen.collectList.getCount() == 1 + 13);

		// The last visible row is the one cancelled, and its id must be absent from the server's
		// list afterwards.
		int last = screen.collectList.getLastVisiblePosition();
		FreeCollect gone = (FreeCollect) screen.collectList.getItemAtPosition(last);
		screen.collectList.getChildAt(screen.collectList.getChildCount() - 1).findViewById(R.id.collect_setting).performClick();
		popup().findViewById(R.id.cancel_collect).performClick();
		waitFor("the cancel", () -> screen.collectList.getCount() == 1 + 12);
		assertEquals("已取消", lastToast());
		// pagerSize 20 is large enough to fetch the remaining 12 in one page.
		JSONArray left = asUser("/json/FreeUtil_collectList", "pagerNo", "1", "pagerSize", "20").getJSONArray("data");
		assertEquals(12, left.length());
		for (int i = 0; i < left.length(); i++)
			assertEquals(false, left.getJSONObject(i).getLong("id") == gone.id);

		// Position 1 is the first collect after the header, and clicking it opens its goods.
		FreeCollect first = (FreeCollect) screen.collectList.getItemAtPosition(1);
		screen.collectList.performItemClick(null, 1, 0);
		GoodsDetailActivity goods = next(screen, GoodsDetailActivity.class);
		assertEquals(first.goodsId, goods.getIntent().getLongExtra("goodsId", 0));
	}

	@Test
	public void aRecycledRowShowsNoMarketPriceForGoodsWithout() throws Exception {
		loginAs(USER, PASS);
		CollectGoodsAdapter adapter = new CollectGoodsAdapter(launch(CollectGoodsActivity.class, null));
		FreeCollect priced = new FreeCollect(), unpriced = new FreeCollect();
		priced.initFromJson(new JSONObject("{marketPrice:12.5}"));
		unpriced.initFromJson(new JSONObject("{}"));
		adapter.setListData(Arrays.asList(priced, unpriced));
		// Row 0 is built fresh for the priced item, then passed back as convertView for the item
		// without a market price, which must clear the ￥12.50 text instead of keeping it.
		View row = adapter.getView(0, null, null);
		TextView price = row.findViewById(R.id.market_price);
		assertEquals("\uffe512.50", price.getText().toString());
		adapter.getView(1, row, null);
		assertEquals("", price.getText().toString());
	}
}
