/*
 * Checks a shop's screen and the shop's stamps against the test server. The first test reaches the
 * shop of goods 18 from its detail screen. It checks the header texts and the QQ share built from
 * them, then opens shop 1 to check that releasing the scroll view at the bottom loads the second
 * page and that a tap opens the right goods. The second test logs in, takes stamp batch 5, and
 * checks that a second take is refused and adds nothing to the user's stamps.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.StampItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONArray;
import org.junit.Test;

/** Shop details and shop stamps. */
public class ShopTest extends BrowseBase {

	@Test
	public void theShopShowsItsGoodsPageByPageAndShares() {
		// The shop of goods 18 has seven goods on sale, all of which fit on one page.
		GoodsDetailActivity detail = GoodsDetailTest.detail(18);
		click(detail, R.id.entry_shop);
		ShopDetailsActivity shop = next(detail, ShopDetailsActivity.class);
		waitFor("the shop's goods", () -> shop.shopProductGrid.getAdapter().getCount() == 7);
		assertEquals("田园食品旗舰店", shop.shopName.getText().toString());
		assertEquals("微信：tianyuan_food", shop.shopWX.getText().toString());
		assertEquals("商品数量：7", shop.shopGoodsSum.getText().toString());

		click(shop, R.id.detail_share);
		((GridView) popup().findViewById(R.id.share_grid)).performItemClick(null, 2, 2);
		BaseShareContent qq = (BaseShareContent) BaseActivity.mController.getLastShareMedia();
		assertEquals(SHARE_MEDIA.QQ, BaseActivity.mController.getLastSharePlatform());
		assertEquals("田园食品旗舰店，全场商品免费领，仅需付邮费。快来瞧睢！", qq.getTitle());
		assertEquals("http://www.shop-share.example/fshop/2.html", qq.getTargetUrl());
		assertEquals("http://img.cdn-host.example/img/green.png", qq.getShareImage().getUrl());

		// Shop 1 has 16 goods, more than one page of 10, so the last six appear only after the
		// pull-up at the bottom.
		ShopDetailsActivity big = launch(ShopDetailsActivity.class, intent(ShopDetailsActivity.class, "shopId", 1));
		waitFor("page 1", () -> big.shopProductGrid.getAdapter().getCount() == 10);
		assertEquals("商品数量：16", big.shopGoodsSum.getText().toString());
		releaseAtBottom(big.sv, big.ll);
		waitFor("page 2", () -> big.shopProductGrid.getAdapter().getCount() == 16);
		// Position 15 is the last of the 16 goods. Its detail screen is started for a result with
		// goodsId 17.
		big.shopProductGrid.performItemClick(null, 15, 15);
		assertEquals(17, shadowOf(big).getNextStartedActivityForResult().intent.getLongExtra("goodsId", 0));
	}

	@Test
	public void takingAShopStampStoresItOnceForTheUser() throws Exception {
		loginAs(USER, PASS);
		GoodsDetailActivity detail = GoodsDetailTest.detail(18);
		click(detail, R.id.mine_stamp_relative);
		ShopStampActivity stamps = next(detail, ShopStampActivity.class);
		waitFor("the batches", () -> stamps.stampList.getAdapter().getCount() == 2);
		// Adapter item 1 is batch 5, and its row shows 17 left before the take.
		StampItem batch = (StampItem) stamps.stampList.getAdapter().getItem(1);
		assertEquals(5, batch.id);
		assertEquals("剩余数量：17", ((TextView) stamps.stampList.getChildAt(1).findViewById(R.id.sheng_count)).getText().toString());

		stamps.stampList.performItemClick(null, 1, 1);
		settle();
		assertEquals("领取成功", lastToast());
		assertEquals("剩余数量：16", ((TextView) stamps.stampList.getChildAt(1).findViewById(R.id.sheng_count)).getText().toString());
		// One take lowers the shown count to 16 and puts batch 5 first in the user's stamp list
		// queried with isDue 0.
		JSONArray mine = asUser("/json/FreeUtil_findUserStampList", "isDue", "0").getJSONArray("data");
		assertEquals("the new stamp first", 5, mine.getJSONObject(0).getLong("bacthId"));

		stamps.stampList.performItemClick(null, 1, 1);
		settle();
		assertEquals("您已领取过该邮票", lastToast());
		// The repeat tap is refused, and the list still holds 3 stamps, the one taken above
		// included, so the take was stored once.
		assertEquals(3, asUser("/json/FreeUtil_findUserStampList", "isDue", "0").getJSONArray("data").length());
	}
}
