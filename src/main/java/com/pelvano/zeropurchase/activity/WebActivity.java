/*
 * Shows a web page with JavaScript enabled. The title comes from the "webTitle" extra and the page
 * address from the "webUrl" extra, and links clicked in the page load in the same WebView.
 */
package com.pelvano.zeropurchase.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelvano.zeropurchase.R;

/**
 * 网页：标题取extra "webTitle"，地址取extra "webUrl"
 */
@ContentView(R.layout.ac_web)
public class WebActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.webview)
	WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before title and webview are used below.
		ViewUtils.inject(this);

		title.setText(getIntent().getStringExtra("webTitle"));
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loadUrl means the navigation is handled here and is not
				// handed to another app.
				return true;
			}
		});
		webview.loadUrl(getIntent().getStringExtra("webUrl"));
	}
}
