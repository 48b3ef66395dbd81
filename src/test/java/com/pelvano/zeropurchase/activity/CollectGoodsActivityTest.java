package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pelvano.utils.PreferenceUtil;
import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeCollect;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Job 17: collected goods. */
public class CollectGoodsActivityTest extends AppTest {

	private static Map<String, String> session(long userId) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userId", "" + userId);
		p.put("sessionId", PreferenceUtil.readStringValue(RuntimeEnvironment.getApplication(), "sessionId"));
		return p;
	}

	@Test
	public void theCollectionPagesCancelsOneOnTheServerAndOpensItsGoods() throws Exception {
		long userId = loginAs(USER, PASS);
		Map<String, String> p = session(userId);
		for (long goodsId : new long[]{1, 2, 4, 5, 6, 7, 8, 9, 11}) {
			p.put("goodsId", "" + goodsId);
			assertEquals(1, server.call("/json/FreeUtil_addCollect", p).getInt("code"));
		}
		CollectGoodsActivity screen = launch(CollectGoodsActivity.class, null);
		waitFor("the first page", () -> screen.collectList.getCount() == 1 + 10);
		ListDrag.toEnd(screen.collectList);
		waitFor("the second page", () -> screen.collectList.getCount() == 1 + 12);

		int last = screen.collectList.getLastVisiblePosition();
		FreeCollect gone = (FreeCollect) screen.collectList.getItemAtPosition(last);
		screen.collectList.getChildAt(screen.collectList.getChildCount() - 1).findViewById(R.id.collect_setting).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.cancel_collect).performClick();
		waitFor("the cancel", () -> screen.collectList.getCount() == 1 + 11);
		assertEquals("已取消", lastToast());
		p.put("pagerNo", "1");
		p.put("pagerSize", "20");
		JSONArray left = server.call("/json/FreeUtil_collectList", p).getJSONArray("data");
		assertEquals(11, left.length());
		for (int i = 0; i < left.length(); i++)
			assertEquals(false, left.getJSONObject(i).getLong("id") == gone.id);

		FreeCollect first = (FreeCollect) screen.collectList.getItemAtPosition(1);
		screen.collectList.performItemClick(null, 1, 0);
		GoodsDetailActivity goods = next(screen, GoodsDetailActivity.class);
		assertEquals(first.goodsId, goods.getIntent().getLongExtra("goodsId", 0));
	}
}
