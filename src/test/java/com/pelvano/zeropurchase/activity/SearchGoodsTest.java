/*
 * Drives the goods search screen against the test server. Each test opens it through search(),
 * then filters by tapping a category with pick() or by submitting a keyword with find(), and reads
 * the names in the goods grid. The first test narrows by category and keyword and opens one
 * result. The second checks that scrolling to the end loads further pages only until a page comes
 * back empty, and that a new filter starts paging again from the first page.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeCategory;

import org.junit.Test;

import java.util.Arrays;

/** Search goods. */
public class SearchGoodsTest extends BrowseBase {

	/**
	 * Blocks until both lists are filled so that callers can index into them. The four categories
	 * include the 全部 entry at adapter position 0, and the first page of goods holds ten.
	 */
	private static SearchGoodsActivity search() {
		SearchGoodsActivity search = launch(SearchGoodsActivity.class, null);
		waitFor("categories", () -> search.searchCategory.getAdapter().getCount() == 4);
		waitFor("goods", () -> search.searchGoodsGrid.getAdapter().getCount() == 10);
		return search;
	}

	/**
	 * Taps the category link view at that child position, then settles so the reloaded grid is
	 * read rather than the old one.
	 */
	private static void pick(SearchGoodsActivity search, int category) {
		search.searchCategory.getChildAt(category).performClick();
		settle();
	}

	private static void find(SearchGoodsActivity search, String keyWord) {
		search.searchKey.setText(keyWord);
		click(search, R.id.search_btn);
		settle();
	}

	@Test
	public void categoriesAndKeywordsListTheMatchingGoodsAndOpenOne() {
		SearchGoodsActivity search = search();
		assertEquals("休闲食品", ((TextView) search.searchCategory.getChildAt(2).findViewById(R.id.link_key)).getText().toString());
		assertEquals("全部", ((FreeCategory) search.searchCategory.getAdapter().getItem(0)).name);

		pick(search, 2);
		assertEquals(Arrays.asList("每日坚果礼盒", "手撕风干牛肉干", "芒果干", "新疆和田红枣", "明前绿茶", "农家土蜂蜜", "黄油曲奇饼干"),
				names(search.searchGoodsGrid.getAdapter()));

		find(search, "蓝牙");
		assertEquals(Arrays.asList("无线蓝牙耳机 运动款", "蓝牙自拍杆"), names(search.searchGoodsGrid.getAdapter()));

		// Position 1 of the two 蓝牙 results is 蓝牙自拍杆, so the detail screen opened for it must show
		// that name.
		search.searchGoodsGrid.performItemClick(null, 1, 1);
		GoodsDetailActivity detail = next(search, GoodsDetailActivity.class);
		waitFor("the goods", () -> detail.goodsName.getText().toString().equals("蓝牙自拍杆"));
	}

	@Test
	public void pagingStopsOnAnEmptyPageUntilTheFilterChanges() {
		SearchGoodsActivity search = search();
		pick(search, 1);
		assertEquals(10, search.searchGoodsGrid.getAdapter().getCount());
		scrollToEnd(search.searchGoodsGrid);
		// Ten goods on the first page plus one on the second make 11. The spinner opened for page
		// 2 is kept so that later requests can be told apart by a new dialog.
		assertEquals("数码配件 has 11 goods on sale", 11, search.searchGoodsGrid.getAdapter().getCount());
		Dialog page2 = spinner();
		scrollToEnd(search.searchGoodsGrid);
		Dialog empty = spinner();
		// A new dialog shows that page 3 was requested. It comes back empty, so a further scroll
		// must leave the same dialog as the last one.
		assertNotSame("page 3 was not asked for", page2, empty);
		scrollToEnd(search.searchGoodsGrid);
		assertSame("asked again after -1", empty, spinner());

		// a new filter pages again: all 23 goods on sale
		find(search, "");
		// The empty keyword resets paging to the first ten, and two more scrolls bring 10 + 10 + 3
		// = 23.
		assertEquals(10, search.searchGoodsGrid.getAdapter().getCount());
		scrollToEnd(search.searchGoodsGrid);
		scrollToEnd(search.searchGoodsGrid);
		assertEquals(23, search.searchGoodsGrid.getAdapter().getCount());
	}
}
