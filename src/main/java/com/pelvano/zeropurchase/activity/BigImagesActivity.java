/*
 * Shows full-size images in a pager. The "images" extra is split on commas into one page per
 * address, and a "current/total" label follows the selected page.
 */
package com.pelvano.zeropurchase.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.SamplePagerAdapter;

/**
 * 大图浏览：extra "images"为逗号分隔的图片地址
 */
@ContentView(R.layout.ac_big_images)
public class BigImagesActivity extends BaseActivity {
	@ViewInject(R.id.img_view_pager)
	ViewPager imgViewPager;
	@ViewInject(R.id.tv_index)
	TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the annotated views and the back click before the fields below are used.
		ViewUtils.inject(this);

		// For example, "a.jpg,b.jpg" gives two pages and the label "1/2".
		final String[] images = getIntent().getStringExtra("images").split(",");
		SamplePagerAdapter adapter = new SamplePagerAdapter();
		adapter.setData(images);
		imgViewPager.setAdapter(adapter);
		tvIndex.setText("1/" + images.length);
		imgViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so adding 1 gives the label 2/2 on the second of two
				// pages.
				tvIndex.setText((position + 1) + "/" + images.length);
			}
		});
	}

	@OnClick(R.id.btn_back)
	void btnBack(View v) {
		finish();
	}
}
