/*
 * Exercises the Home tab of the main screen: home() launches MainGroupActivity, casts its current
 * local activity to SectHomeActivity and passes waitFor a check that the product grid counts 10
 * goods, and every test starts from that. Banner dots are compared by the drawable resource each
 * indicator was created from. opensWeb checks the next WebActivity's title and the URL its WebView
 * last loaded. Paging is driven by releaseAtBottom on the scroll view and its content. The test
 * without ads reroutes only the ad list request through the process-wide ProxySelector and
 * restores the old selector in finally.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pelvano.zeropurchase.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The Home tab. */
public class HomeTest extends BrowseBase {

	/**
	 * The cast relies on Home being the tab MainGroupActivity shows first; 10 is the first page of
	 * goods, and the paging checks count on from it to 16.
	 */
	private static SectHomeActivity home() {
		MainGroupActivity main = launch(MainGroupActivity.class, null);
		SectHomeActivity home = (SectHomeActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor("Home's goods", () -> home.homeProductGrid.getAdapter().getCount() == 10);
		return home;
	}

	/**
	 * Returns the resource id the i-th indicator's drawable was created from, so a test can tell
	 * the pressed dot from the unpressed ones without comparing bitmaps.
	 */
	private static int dot(SectHomeActivity home, int i) {
		return shadowOf(((ImageView) home.circleLinear.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Checks both the title text and the URL the WebView last loaded, so a wrong link fails even
	 * when the title is right.
	 */
	private static void opensWeb(SectHomeActivity home, String title, String url) {
		WebActivity web = next(home, WebActivity.class);
		assertEquals(title, web.title.getText().toString());
		assertEquals(url, shadowOf(web.webview).getLastLoadedUrl());
	}

	@Test
	public void homeShowsTheServersAdsChannelsActivitiesGoodsAndLatestOrder() {
		SectHomeActivity home = home();
		// the banner pages by itself through the three ads, its dots following
		assertEquals(3, home.viewpager.getAdapter().getCount());
		assertEquals(3, home.circleLinear.getChildCount());
		assertEquals(R.drawable.shop_banner_circle_pressed, dot(home, 0));
		// Four idle seconds on the main looper move the banner by one page, from 0 to 1, and the
		// dots follow: dot 1 becomes pressed and dot 0 unpressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, home.viewpager.getCurrentItem());
		assertEquals(R.drawable.shop_banner_circle_pressed, dot(home, 1));
		assertEquals(R.drawable.shop_banner_circle_unpressed, dot(home, 0));
		// Clicking the first page view is expected to open the first ad's web page.
		home.viewpager.getChildAt(0).performClick();
		opensWeb(home, "新人零元购", "http://www.app.example/mobile/newcomer.html");

		assertEquals(4, home.homeTopGrid.getAdapter().getCount());
		// Position 1 in the top grid and in the top list is each one's second item, and each opens
		// its own page.
		home.homeTopGrid.performItemClick(null, 1, 1);
		opensWeb(home, "限时免单", "http://www.app.example/mobile/free.html");
		assertEquals(2, home.homeTopList.getAdapter().getCount());
		home.homeTopList.performItemClick(null, 1, 1);
		opensWeb(home, "零食免费领", "http://www.app.example/mobile/snacks.html");

		// the latest order is order 111, of 李华
		assertEquals(View.VISIBLE, home.noticeLinear.getVisibility());
		assertEquals("李华", home.userName.getText().toString());
		assertTrue(home.secondBefore.getText().toString().matches("\\d+秒前"));

		// Releasing the scroll view at the bottom of its content brings the second page, which
		// adds 6 goods to the first 10.
		releaseAtBottom(home.sv, home.ll);
		waitFor("page 2", () -> home.homeProductGrid.getAdapter().getCount() == 16);

		home.headerSearch.performClick();
		next(home, SearchGoodsActivity.class);
	}

	@Test
	public void pagingStopsOnceThePageComesBackEmpty() {
		SectHomeActivity home = home();
		releaseAtBottom(home.sv, home.ll);
		waitFor("page 2", () -> home.homeProductGrid.getAdapter().getCount() == 16);
		// Each page request is expected to show a spinner dialog, so different dialogs for pages 2
		// and 3 show that a third request was made.
		Dialog page2 = spinner();
		releaseAtBottom(home.sv, home.ll);
		Dialog page3 = spinner();
		assertNotSame("page 3 was not asked for", page2, page3);
		// After the third page comes back empty, one more release must not show a new dialog, and
		// the grid keeps its 16 goods.
		releaseAtBottom(home.sv, home.ll);
		assertSame("asked again after -1", page3, spinner());
		assertEquals(16, home.homeProductGrid.getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theNoticeShowsTheBuyersAvatar() {
		SectHomeActivity home = home();
		// The NATIVE graphics mode on this test gives the decoded bitmap real pixels to sample; 64
		// is the avatar width the check waits for.
		waitFor("the avatar", () -> MineTest.shows(home.userLogo, 64));
		// Samples the centre pixel, (32, 32), of the 64-pixel-wide avatar.
		int shown = ((BitmapDrawable) home.userLogo.getDrawable()).getBitmap().getPixel(32, 32);
		// 李华's avatar is green; the goods of that order has a red picture
		assertTrue(Integer.toHexString(shown), Color.green(shown) > Color.red(shown));
	}

	@Test
	public void withoutAdsHomeStillListsChannelsAndGoods() throws Exception {
		// Binding port 0 and then closing the socket gives a local address nothing listens on, so
		// a proxy pointed there makes the connection fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Only paths ending in FreeGoods_adList go to the dead proxy; every other URI uses
				// the saved selector, so channels and goods still load.
				return uri.getPath().endsWith("FreeGoods_adList")
						? Collections.singletonList(new Proxy(Proxy.Type.HTTP, closed.getLocalSocketAddress()))
						: proxies.select(uri);
			}

			// The failure is left unhandled because the failing ad request is the case under test.
			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			SectHomeActivity home = home();
			assertEquals(View.GONE, home.adRelative.getVisibility());
			assertEquals(4, home.homeTopGrid.getAdapter().getCount());
		} finally {
			// Restoring in finally matters because the default selector is shared by the whole
			// process and would break later tests if an assertion failed.
			ProxySelector.setDefault(proxies);
		}
	}
}
