/*
 * Reviews an order with pictures picked from the album and checks the review on the server, on the
 * goods page and in my reviews. gallery copies test images into the DCIM folder and registers
 * MediaStoreStandIn under the media store's authority, so AlbumActivity lists those files. pick
 * taps an add tile, chooses the album in the popup and taps album tiles. The form shows the picked
 * pictures plus an add tile until it holds six.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeOrder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;

/** Reviewing an order with album pictures, my reviews. */
public class ReviewTest extends ShopperTest {

	/** Puts image files in the device's gallery and serves them through the media store. */
	private static void gallery(String... names) throws Exception {
		// REPLACE_EXISTING lets a test copy the same names again without failing on files already
		// there.
		File dir = MediaStoreStandIn.folder();
		dir.mkdirs();
		for (String name : names) {
			try (InputStream in = ReviewTest.class.getResourceAsStream("/standin/img/" + name)) {
				Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/**
	 * Returns the clickable image inside a grid row.
	 */
	private static View tile(GridView grid, int position) {
		return row(grid, position).findViewById(R.id.shop_images_logo);
	}

	/** Taps the add button at `at` and picks the album's pictures from `from` up to `to`. */
	private static AlbumActivity pick(EvaluateOrderActivity review, int at, int from, int to) {
		// at is the add tile's position, which equals the number of pictures already on the form.
		review.evaluationImageGrid.performItemClick(null, at, at);
		popup().findViewById(R.id.item_popupwindows_photo_more).performClick();
		AlbumActivity album = next(review, AlbumActivity.class);
		// Taps album tiles from index from up to, but not including, index to.
		for (int i = from; i < to; i++)
			tile(album.camera, i).performClick();
		return album;
	}

	@Test
	public void aReviewWithAlbumPicturesIsUploadedAndShownInTheGoodsAndMyReviews() throws Exception {
		login(USER, PASS);
		gallery("blue.png", "green.png", "orange.png", "purple.png", "red.png", "yellow.png");
		OrderListActivity list = launch(OrderListActivity.class, null);
		// An adapter count of 3 means two unpaid orders, since position 0 is not an order.
		waitFor("the unpaid orders", () -> list.orderList.getAdapter().getCount() == 3);
		click(list, R.id.wait_evaluate_linear);
		waitFor("the order to review", () -> list.orderList.getAdapter().getCount() == 2);
		row(list.orderList, 1).findViewById(R.id.btn_text).performClick(); // 103

		EvaluateOrderActivity review = next(list, EvaluateOrderActivity.class);
		// four pictures a time, six in all
		for (int from : new int[]{0, 4}) {
			// Round one picks tiles 0 to 3 from the add tile at 0; round two picks 4 and 5 from
			// the add tile at 4, so the label reads 4/6 and then 6/6.
			AlbumActivity album = pick(review, from, from, Math.min(from + 4, 6));
			assertEquals(6, album.camera.getAdapter().getCount());
			assertEquals("完成（" + Math.min(from + 4, 6) + "/6）", album.complete.getText().toString());
			click(album, R.id.images_complete);
			settle();
		}
		// six pictures leave no add button, and the last picture opens no picker
		waitFor("the pictures on the form", () -> review.evaluationImageGrid.getAdapter().getCount() == 6);
		// If the same popup is still the latest after tapping position 5, then tapping the sixth
		// picture opened no picker.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		review.evaluationImageGrid.performItemClick(null, 5, 5);
		assertSame(picker, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// This choice is later read back as type 1 on the server and as 中评 in my reviews.
		click(review, R.id.evaluate_common_linear);
		review.editEvaluation.setText("支架很稳，就是有点小。");
		click(review, R.id.header_right);
		waitFor("the review sent", review::isFinishing);
		assertEquals("评价成功", lastToast());
		returnTo(list, review);
		assertEquals(1, list.orderList.getAdapter().getCount());

		JSONObject mine = asUser("/json/FreeOrder_myEvaluationList").getJSONArray("data").getJSONObject(0);
		assertEquals(103, mine.getLong("orderId"));
		assertEquals(1, mine.getInt("type"));
		String[] pics = mine.getString("pics").split(",");
		// Six distinct URLs show that each picture was uploaded separately.
		assertEquals(6, new HashSet<String>(Arrays.asList(pics)).size());
		assertTrue(pics[0], pics[0].startsWith("http://img.cdn-host.example/upload/"));
		// Once reviewed, order 103 is expected first in list 4.
		assertEquals(103, orders(4).getJSONObject(0).getLong("id"));

		GoodsDetailActivity page = goodsPage(2);
		click(page, R.id.goods_evaluate);
		GoodsInfoActivity info = next(page, GoodsInfoActivity.class);
		// The new review is expected at row 1 of the goods' two-item list.
		waitFor("the goods' reviews", () -> info.goodsInfoList.getAdapter().getCount() == 2);
		assertEquals("支架很稳，就是有点小。", text(row(info.goodsInfoList, 1), R.id.user_evaluate_content));

		EvaluateListActivity my = launch(EvaluateListActivity.class, null);
		waitFor("my reviews", () -> my.evaluateList.getAdapter().getCount() > 1);
		View first = row(my.evaluateList, 1);
		assertEquals("支架很稳，就是有点小。", text(first, R.id.evaluation_content));
		assertEquals("中评", text(first, R.id.goods_evaluate));
	}

	@Test
	public void myReviewsComeInPages() throws Exception {
		login(USER, PASS);
		EvaluateListActivity my = launch(EvaluateListActivity.class, null);
		// 11 items are 10 reviews of the first page plus the item at position 0; the second page
		// adds one more.
		waitFor("the first page", () -> my.evaluateList.getAdapter().getCount() == 11);
		assertEquals("坚果挺新鲜，包装有点压坏了。", text(row(my.evaluateList, 1), R.id.evaluation_content));
		scrollToEnd(my.evaluateList);
		waitFor("the second page", () -> my.evaluateList.getAdapter().getCount() == 12);
		assertEquals("包装很用心，物流也快。", text(row(my.evaluateList, 11), R.id.evaluation_content));
	}

	@Test
	public void aRefusedReviewIsSentAgainWithItsPictures() throws Exception {
		login(USER, PASS);
		gallery("blue.png", "green.png");
		// Builds the order model from the first order in the server's list 2, which has not been
		// received yet.
		FreeOrder shipped = new FreeOrder();
		shipped.initFromJson(orders(2).getJSONObject(0));
		EvaluateOrderActivity review = launch(EvaluateOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EvaluateOrderActivity.class).putExtra("freeOrder", shipped));
		click(pick(review, 0, 0, 2), R.id.images_complete);
		// Two pictures plus the add tile make 3 items.
		waitFor("the pictures on the form", () -> review.evaluationImageGrid.getAdapter().getCount() == 3);
		click(review, R.id.evaluate_good_linear);
		review.editEvaluation.setText("还没收到就先评了");
		click(review, R.id.header_right);
		// The server refuses the review for this order's current state, and the form stays open
		// with its pictures.
		waitFor("the refusal", () -> "订单状态不正确".equals(lastToast()));

		// Only the server is told of the receipt; resending the same form then shows the second
		// submission still carries both pictures.
		asUser("/json/FreeOrder_receiptOrder", "orderId", "" + shipped.id);
		click(review, R.id.header_right);
		waitFor("the review sent", review::isFinishing);
		JSONObject sent = asUser("/json/FreeOrder_myEvaluationList").getJSONArray("data").getJSONObject(0);
		assertEquals(shipped.id, sent.getLong("orderId"));
		assertEquals(2, new HashSet<String>(Arrays.asList(sent.getString("pics").split(","))).size());
	}
}
