/*
 * Builds a ViewPager banner from image URLs or ad records, with one ImageView page each. It turns
 * to the next page every four seconds and wraps from the last page to the first. Both adForUrl and
 * adForClass hand their pages to show, which installs a new adapter, cancels any earlier timer and
 * starts a new one on the main looper. The timer stops once the hosting activity is finishing.
 * showCircle makes one dot per current page, so it belongs after adForUrl or adForClass; page
 * changes then highlight the matching dot.
 */
package com.pelvano.zeropurchase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvano.application.YiMiApplication;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.WebActivity;
import com.pelvano.zeropurchase.model.WeiGouAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播图片：每页一张图，定时翻到下一页，圆点指示当前页
 */
public class AutoAd {
	/**
	 * 自动翻页间隔(ms)
	 */
	private static final long DELAY = 4000;
	private Context context;
	private ViewPager viewPager;
	private List<ImageView> pages = new ArrayList<ImageView>();
	/**
	 * Dots built by showCircle. selectCircle marks the dot at the page index as pressed and every
	 * other dot as unpressed.
	 */
	private List<ImageView> circles = new ArrayList<ImageView>();
	/**
	 * Bound to the main looper so the timer can change the pager from the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable autoRunnable = new Runnable() {
		@Override
		public void run() {
			// 界面关闭后停止轮播
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}
			// With zero or one page nothing turns, but the timer still reschedules itself.
			if (pages.size() > 1) {
				// With 3 pages, from page 2 this goes to (2 + 1) % 3 = 0, back to the first page.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
			}
			handler.postDelayed(this, DELAY);
		}
	};

	public AutoAd(Context context) {
		this.context = context;
	}

	/**
	 * 按图片地址轮播
	 */
	public void adForUrl(List<String> urls, ViewPager viewPager) {
		List<ImageView> views = new ArrayList<ImageView>();
		for (String url : urls) {
			views.add(newPage(url));
		}
		show(views, viewPager);
	}

	/**
	 * 按广告轮播，有外链的广告点击后打开网页
	 */
	public void adForClass(List<WeiGouAd> ads, ViewPager viewPager) {
		List<ImageView> views = new ArrayList<ImageView>();
		for (final WeiGouAd ad : ads) {
			ImageView page = newPage(ad.webImage);
			// Only ads with a non-empty outLink get a click handler; it opens WebActivity with the
			// ad's title and link as extras.
			if (!ad.outLink.isEmpty()) {
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context, WebActivity.class);
						it.putExtra("webTitle", ad.title);
						it.putExtra("webUrl", ad.outLink);
						context.startActivity(it);
					}
				});
			}
			views.add(page);
		}
		show(views, viewPager);
	}

	/**
	 * 每页一个圆点，当前页高亮
	 */
	public void showCircle(LinearLayout container) {
		container.removeAllViews();
		circles.clear();
		// Converts 4 dp to pixels; at density 2 each dot gets 8 px on its left and right.
		int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < pages.size(); i++) {
			ImageView circle = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			container.addView(circle, lp);
			circles.add(circle);
		}
		// Before show has run there is no pager, so dot 0 is marked.
		selectCircle(viewPager == null ? 0 : viewPager.getCurrentItem());
	}

	private ImageView newPage(String url) {
		ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		YiMiApplication.bitmapUtils.display(page, url);
		return page;
	}

	private void show(List<ImageView> views, ViewPager pager) {
		// Dropping the pending run first keeps a repeated show call from running two timers at
		// once.
		handler.removeCallbacks(autoRunnable);
		pages = views;
		viewPager = pager;
		// The adapter reads the pages field on every call, so it serves the list set by the latest
		// show.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A page view is added when the pager asks for its position and removed in
				// destroyItem, so a view is never attached twice.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Both swipes and timer turns pass through onPageSelected, which keeps the dots in step
		// with the page.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectCircle(position);
			}
		});
		handler.postDelayed(autoRunnable, DELAY);
	}

	private void selectCircle(int position) {
		for (int i = 0; i < circles.size(); i++) {
			circles.get(i).setImageResource(i == position
					? R.drawable.shop_banner_circle_pressed : R.drawable.shop_banner_circle_unpressed);
		}
	}
}
