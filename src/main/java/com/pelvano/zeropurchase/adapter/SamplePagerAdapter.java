/*
 * Pages through a set of images, each shown in a zoomable PhotoView. setData supplies the paths or
 * URLs; instantiateItem builds and adds a page for a position, decoding local files directly and
 * loading remote ones through the shared YiMiApplication.bitmapUtils, while destroyItem removes
 * it. Bitmaps from remote loads are collected so recycleBitmap can free them.
 */
package com.pelvano.zeropurchase.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelvano.application.YiMiApplication;
import com.pelvano.zeropurchase.R;
import com.pelvano.zoom.PhotoView;

import java.util.ArrayList;

public class SamplePagerAdapter extends PagerAdapter {
	/**
	 * setData must be called before the pager asks for a count, since getCount reads this array's
	 * length.
	 */
	private String[] sDrawables;
	/**
	 * One default Options object is shared by every local decode.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Holds only bitmaps from completed remote loads; locally decoded bitmaps are not added.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	@Override
	public int getCount() {
		return sDrawables.length;
	}

	public void setData(String[] data) {
		this.sDrawables = data;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		final PhotoView photoView = new PhotoView(container.getContext());
		// Local file paths are decoded directly, remote URLs go through the bitmap loader
		if (!sDrawables[position].contains("http")) {
			Bitmap bm = BitmapFactory.decodeFile(sDrawables[position], options);
			photoView.setImageBitmap(bm);
		} else {
			// These defaults are set on the shared loader each time a remote page is built, so
			// they also apply to later loads elsewhere through the same bitmapUtils; the timeout
			// is 60000 ms.
			YiMiApplication.bitmapUtils.configDefaultAutoRotation(true);
			YiMiApplication.bitmapUtils.configDefaultConnectTimeout(60000);
			YiMiApplication.bitmapUtils.configDefaultLoadingImage(R.drawable.loading_image_ico);
			YiMiApplication.bitmapUtils.display(photoView, sDrawables[position], new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					bitmaps.add(bitmap);
					photoView.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					photoView.setImageResource(R.drawable.fail_image_ico);
				}
			});
		}
		// The page is added at full size, and returning the view itself lets isViewFromObject
		// match it by identity.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Each tracked bitmap is recycled unless it already was; the list is not cleared, so a repeat
	 * call skips those through isRecycled.
	 */
	public void recycleBitmap() {
		if (!bitmaps.isEmpty()) {
			for (Bitmap bitmap : bitmaps) {
				if (!bitmap.isRecycled())
					bitmap.recycle();
			}
		}

	}
}
