package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;

import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeCollect;

import org.json.JSONArray;
import org.junit.Test;

/** Job 17: collected goods. */
public class CollectGoodsActivityTest extends AppTest {

	@Test
	public void theCollectionPagesCancelsOneOnTheServerAndOpensItsGoods() throws Exception {
		loginAs(USER, PASS);
		for (long goodsId : new long[]{1, 2, 4, 5, 6, 7, 8, 9, 11}) {
			assertEquals(1, asUser("/json/FreeUtil_addCollect", "goodsId", "" + goodsId).getInt("code"));
		}
		CollectGoodsActivity screen = launch(CollectGoodsActivity.class, null);
		waitFor("the first page", () -> screen.collectList.getCount() == 1 + 10);
		scrollToEnd(screen.collectList);
		waitFor("the second page", () -> screen.collectList.getCount() == 1 + 12);

		int last = screen.collectList.getLastVisiblePosition();
		FreeCollect gone = (FreeCollect) screen.collectList.getItemAtPosition(last);
		screen.collectList.getChildAt(screen.collectList.getChildCount() - 1).findViewById(R.id.collect_setting).performClick();
		popup().findViewById(R.id.cancel_collect).performClick();
		waitFor("the cancel", () -> screen.collectList.getCount() == 1 + 11);
		assertEquals("已取消", lastToast());
		JSONArray left = asUser("/json/FreeUtil_collectList", "pagerNo", "1", "pagerSize", "20").getJSONArray("data");
		assertEquals(11, left.length());
		for (int i = 0; i < left.length(); i++)
			assertEquals(false, left.getJSONObject(i).getLong("id") == gone.id);

		FreeCollect first = (FreeCollect) screen.collectList.getItemAtPosition(1);
		screen.collectList.performItemClick(null, 1, 0);
		GoodsDetailActivity goods = next(screen, GoodsDetailActivity.class);
		assertEquals(first.goodsId, goods.getIntent().getLongExtra("goodsId", 0));
	}
}
