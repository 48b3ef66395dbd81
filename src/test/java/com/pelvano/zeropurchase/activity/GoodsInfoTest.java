/*
 * Tests the goods info screen, which shows an intro with pictures, reviews with filters and
 * paging, or purchase records, all in one list under an intro header. info reaches the screen
 * through the detail screen of goods 1 and a tab. rows reads the list items after the header, and
 * reviews clicks a filter and joins the listed review ids into a string. A second test feeds the
 * row adapters directly to check that reused rows drop the previous item's images.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvano.model.BaseItem;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.GoodsBuyAdapter;
import com.pelvano.zeropurchase.adapter.GoodsEvaluateAdapter;
import com.pelvano.zeropurchase.adapter.MyEvaluationAdapter;
import com.pelvano.zeropurchase.model.GoodsBuy;
import com.pelvano.zeropurchase.model.GoodsEvaluate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Goods info (intro, reviews, purchase records). */
public class GoodsInfoTest extends BrowseBase {

	/**
	 * Going through the detail screen means the info screen gets the intent the detail tab builds,
	 * not one made here.
	 */
	private static GoodsInfoActivity info(int tab) {
		GoodsDetailActivity detail = GoodsDetailTest.detail(1);
		click(detail, tab);
		GoodsInfoActivity info = next(detail, GoodsInfoActivity.class);
		settle();
		return info;
	}

	/** The rows under the intro header. */
	private static List<Object> rows(GoodsInfoActivity info) {
		ListAdapter a = info.goodsInfoList.getAdapter();
		List<Object> rows = new ArrayList<Object>();
		// Starts at 1 to skip the header at position 0.
		for (int i = 1; i < a.getCount(); i++)
			rows.add(a.getItem(i));
		return rows;
	}

	private static String reviews(GoodsInfoActivity info, int filter) {
		click(info, filter);
		settle();
		StringBuilder ids = new StringBuilder();
		for (Object r : rows(info))
			ids.append(((GoodsEvaluate) r).id);
		return ids.toString();
	}

	@Test
	public void introReviewsWithPicturesAndPurchaseRecords() {
		GoodsInfoActivity info = info(R.id.goods_info);
		TextView intro = info.goodsInfoList.findViewById(R.id.goods_intro_text);
		assertEquals("入耳式设计，单次续航6小时，支持双耳通话。", intro.getText().toString());
		assertEquals(View.VISIBLE, intro.getVisibility());
		// On the intro tab the rows are picture URLs, compared through the list's toString.
		assertEquals("[http://img.cdn-host.example/img/red.png, http://img.cdn-host.example/img/blue.png, "
				+ "http://img.cdn-host.example/img/yellow.png]", rows(info).toString());

		click(info, R.id.goods_evaluate);
		settle();
		assertEquals("newest first", "4321", reviews(info, R.id.evaluate_all));
		// review 1 (the fourth row) has two pictures
		info.goodsInfoList.setSelection(4);
		settle();
		// Position 4 is off screen until selected; its child index is the position minus the first
		// visible position.
		View row = info.goodsInfoList.getChildAt(4 - info.goodsInfoList.getFirstVisiblePosition());
		GridView pictures = row.findViewById(R.id.evaluate_pics_grid);
		assertEquals(2, pictures.getAdapter().getCount());
		// Clicking a picture opens the image viewer with both of the review's pictures.
		pictures.performItemClick(null, 1, 1);
		BigImagesActivity big = next(info, BigImagesActivity.class);
		assertEquals("1/2", big.tvIndex.getText().toString());
		assertEquals(2, big.imgViewPager.getAdapter().getCount());

		click(info, R.id.goods_record);
		settle();
		// Each record is written as buyer name, quantity and a space.
		StringBuilder buyers = new StringBuilder();
		for (Object r : rows(info))
			buyers.append(((GoodsBuy) r).userName).append(((GoodsBuy) r).quantity).append(' ');
		assertEquals("李华1 李华1 李华2 李华1 张小明1 ", buyers.toString());
		// Leaving the records tab and coming back must not append the records again, so five rows
		// remain.
		click(info, R.id.goods_info);
		click(info, R.id.goods_record);
		settle();
		assertEquals("listed once on coming back", 5, rows(info).size());
	}

	/**
	 * Fills a model from a JSON literal; the JSON parser accepts the unquoted keys and single
	 * quotes used below.
	 */
	private static <T extends BaseItem> T item(T item, String json) throws Exception {
		item.initFromJson(new JSONObject(json));
		return item;
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnAvatarAndPictures() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String with = "{userImage:'http://img.cdn-host.example/img/blue.png',pics:'http://img.cdn-host.example/img/red.png',"
				+ "createTime:'2025-05-01 10:00:00',sendTime:'2025-05-01 10:00:00'}";
		String without = "{createTime:'2025-05-02 10:00:00',sendTime:'2025-05-02 10:00:00'}";
		GoodsBuyAdapter buys = new GoodsBuyAdapter(app);
		buys.setListData(Arrays.asList(item(new GoodsBuy(), with), item(new GoodsBuy(), without)));
		GoodsEvaluateAdapter reviews = new GoodsEvaluateAdapter(app);
		reviews.setListData(Arrays.asList(item(new GoodsEvaluate(), with), item(new GoodsEvaluate(), without)));
		for (BaseAdapter adapter : new BaseAdapter[]{buys, reviews}) {
			// Row 0 is built for the item with an avatar and waits until MineTest.shows accepts
			// it. Row 1 then reuses the same view and must show the default avatar resource.
			View row = adapter.getView(0, null, null);
			ImageView avatar = row.findViewById(R.id.user_logo);
			waitFor("the avatar", () -> MineTest.shows(avatar, 64));
			adapter.getView(1, row, null);
			assertEquals(R.drawable.user_logo, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		}

		// my reviews
		MyEvaluationAdapter mine = new MyEvaluationAdapter(app);
		mine.setListData(Arrays.asList(item(new GoodsEvaluate(), with), item(new GoodsEvaluate(), without)));
		View row = mine.getView(0, null, null);
		// The pictures grid is shown for the review with a picture and hidden when the view is
		// reused for one without.
		assertEquals(View.VISIBLE, row.findViewById(R.id.evaluate_pics_grid).getVisibility());
		mine.getView(1, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.evaluate_pics_grid).getVisibility());
	}

	@Test
	public void theReviewFilterListsOneKindAndTheCountsAddUp() {
		GoodsInfoActivity info = info(R.id.goods_evaluate);
		// The filter counts, 2 + 1 + 1, add up to the 4 reviews.
		assertEquals("评价(4)", info.evaluateNum.getText().toString());
		assertEquals("好评(2)", info.evaluateGood.getText().toString());
		assertEquals("中评(1)", info.evaluateComment.getText().toString());
		assertEquals("差评(1)", info.evaluateBad.getText().toString());
		// Each filter lists only its own kind, and the clicked filter becomes the selected one.
		assertEquals("31", reviews(info, R.id.evaluate_good));
		assertEquals("4", reviews(info, R.id.evaluate_comment));
		assertEquals("2", reviews(info, R.id.evaluate_bad));
		assertEquals(true, info.evaluateBad.isSelected());
		assertEquals(false, info.evaluateGood.isSelected());
		assertEquals("4321", reviews(info, R.id.evaluate_all));
	}

	@Test
	public void reviewPagingStopsOnAnEmptyPageUntilTheFilterChanges() {
		GoodsInfoActivity info = info(R.id.goods_evaluate);
		// spinner tells requests apart, since each request opens a new progress dialog.
		Dialog first = spinner();
		// The first scroll to the end asks for page 2, which comes back empty. A second scroll
		// must not ask again, so the latest dialog stays the same.
		scrollToEnd(info.goodsInfoList);
		Dialog empty = spinner();
		assertNotSame("page 2 was not asked for", first, empty);
		scrollToEnd(info.goodsInfoList);
		assertSame("asked again after -1", empty, spinner());
		// Changing the filter resets paging, and the bad filter still lists review 2.
		assertEquals("2", reviews(info, R.id.evaluate_bad));
	}
}
