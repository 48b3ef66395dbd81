/*
 * Tests the goods detail screen against the test server. It covers what the screen shows for goods
 * 1, its info tabs and buy button, collecting and sharing, the more menu including the way back to
 * the Mine tab, and refused purchases. detail launches the screen for a goods id and treats the
 * shop's other goods being listed as loading done. more and share drive the popup menus on top of
 * it, and share results are read from the social controller held on BaseActivity.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.windows.BuyGoodsPW;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Goods detail. */
public class GoodsDetailTest extends BrowseBase {

	static GoodsDetailActivity detail(long goodsId) {
		// The goods id is passed as a long extra under goodsId.
		GoodsDetailActivity detail = launch(GoodsDetailActivity.class, intent(GoodsDetailActivity.class, "goodsId", goodsId));
		waitFor("the shop's goods", () -> detail.goodsCommondGrid.getAdapter().getCount() > 0);
		settle();
		return detail;
	}

	/**
	 * Opens the more popup and clicks one of its items by view id; settle lets that item's work
	 * run before callers check the result.
	 */
	private static void more(GoodsDetailActivity detail, int item) {
		click(detail, R.id.detail_more);
		popup().findViewById(item).performClick();
		settle();
	}

	/**
	 * The share grid is reached from the more menu; platform is a grid position and is passed as
	 * both the position and the id.
	 */
	private static void share(GoodsDetailActivity detail, int platform) {
		more(detail, R.id.go_to_share);
		((GridView) popup().findViewById(R.id.share_grid)).performItemClick(null, platform, platform);
		settle();
	}

	@Test
	public void detailShowsTheGoodsItsShopReviewsAndTheShopsOtherGoods() {
		GoodsDetailActivity detail = detail(1);
		// The pager holds the main image plus three pictures, with one indicator dot per page.
		assertEquals("main image and 3 pictures", 4, detail.viewpager.getAdapter().getCount());
		assertEquals(4, detail.circleLinear.getChildCount());
		assertEquals("无线蓝牙耳机 运动款", detail.goodsName.getText().toString());
		assertEquals("￥199.00", detail.goodsMarketPrice.getText().toString());
		assertEquals("物流费:9.90元", detail.goodsPrice.getText().toString());
		assertEquals("已被领取:36件", detail.goodsSalesNum.getText().toString());
		assertEquals("剩余:13件", detail.goodsStockNum.getText().toString());
		assertEquals("优品数码专营店", detail.shopName.getText().toString());
		assertEquals("评价(4)", detail.evaluateNum.getText().toString());
		assertEquals(Arrays.asList("桌面折叠手机支架", "三合一快充数据线", "10000mAh 移动电源", "高清钢化膜（两片装）"),
				names(detail.goodsCommondGrid.getAdapter()));

		// the three tabs open the info screen on theirs
		int[] tabs = {R.id.goods_info, R.id.goods_evaluate, R.id.goods_record};
		// The tabs start the info screen with _position 1, 2 and 3, in the order intro, reviews,
		// records.
		for (int i = 0; i < 3; i++) {
			click(detail, tabs[i]);
			assertEquals(i + 1, next(detail, GoodsInfoActivity.class).getIntent().getIntExtra("_position", 0));
		}
		// Goods 1 is in stock, so buying opens the purchase popup instead of a screen.
		click(detail, R.id.buy_goods);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BuyGoodsPW);
	}

	@Test
	public void collectShareAndTheMoreMenu() throws Exception {
		loginAs(USER, PASS);
		GoodsDetailActivity detail = detail(1);
		// The first collect succeeds and reaches the server; collecting again from the menu is
		// refused with an already-collected toast.
		click(detail, R.id.detail_collect);
		settle();
		assertEquals("收藏成功", lastToast());
		JSONArray collects = asUser("/json/FreeUtil_collectList", "pagerNo", "1").getJSONArray("data");
		assertEquals(1, collects.getJSONObject(0).getLong("goodsId"));
		more(detail, R.id.detail_collect);
		assertEquals("您已收藏过该商品", lastToast());

		String title = "天了噜，免费领价值199.0元的无线蓝牙耳机 运动款一件，手..慢..无!!! ";
		String text = "只需付邮件就可以免费拥有，邮费全程还享受担保交易、放心、可靠！";
		String url = "http://www.zerobuy.example/free/1.html";
		String image = "http://img.cdn-host.example/img/red.png";
		// Grid positions 0 to 5 map to these platforms in order.
		SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA};
		for (int i = 0; i < platforms.length; i++) {
			share(detail, i);
			assertEquals(platforms[i], BaseActivity.mController.getLastSharePlatform());
			assertEquals("分享成功.", lastToast());
			// The first four platforms get structured media with title, text, link and image, and
			// position 1 carries title and text together in both fields. The last two get a single
			// line of title, text and link, plus the image.
			if (i < 4) {
				BaseShareContent media = (BaseShareContent) BaseActivity.mController.getLastShareMedia();
				assertEquals(i == 1 ? title + "\n" + text : title, media.getTitle());
				assertEquals(i == 1 ? title + "\n" + text : text, media.getShareContent());
				assertEquals(url, media.getTargetUrl());
				assertEquals(image, media.getShareImage().getUrl());
			} else {
				assertEquals(title + "\n" + text + "，" + url, BaseActivity.mController.getLastShareContent());
				assertEquals(image, ((UMImage) BaseActivity.mController.getLastShareMedia()).getUrl());
			}
		}
		// Position 6, past the platforms, copies the link to the clipboard.
		share(detail, 6);
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Going home finishes the screen with result code 1, and back from the menu also finishes
		// it.
		more(detail, R.id.go_to_home);
		assertTrue(detail.isFinishing());
		assertEquals(1, shadowOf(detail).getResultCode());
		GoodsDetailActivity again = detail(1);
		more(again, R.id.detail_back);
		assertTrue(again.isFinishing());
	}

	@Test
	public void mineFromTheMenuOfGoodsOpenedOnHomeShowsTheMineTab() throws Exception {
		loginAs(USER, PASS);
		MainGroupActivity main = launch(MainGroupActivity.class, null);
		// Home lives inside the main screen, so screens it starts for a result are started from
		// main.
		SectHomeActivity home = (SectHomeActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor("Home's goods", () -> home.homeProductGrid.getAdapter().getCount() == 10);
		home.homeProductGrid.performItemClick(null, 0, 0);
		// The intent and request code asked for by Home's click are replayed here to launch the
		// detail screen and later deliver its result.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		GoodsDetailActivity detail = launch(GoodsDetailActivity.class, asked.intent);
		waitFor("the goods", () -> detail.goodsName.getText().length() > 0);
		more(detail, R.id.go_to_mine);
		// as the system hands the result to the tab that asked
		home.onActivityResult(asked.requestCode, shadowOf(detail).getResultCode(), null);
		waitFor("Mine", () -> main.getLocalActivityManager().getCurrentActivity() instanceof SectMineActivity);
	}

	@Test
	public void buyRefusesGoodsOutOfStockOrUnderReview() {
		// Goods 4 is refused for lack of stock and goods 10 for being under review, and neither
		// opens the purchase popup.
		click(detail(4), R.id.buy_goods);
		assertEquals("商品库存不足，请等待店家补货", lastToast());
		click(detail(10), R.id.buy_goods);
		assertEquals("店家将商品重新提交，正在审核", lastToast());
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNull("a popup opened", shown);
	}
}
