/*
 * Splash screen that sizes a full-width logo, counts down in seconds, then opens MainGroupActivity
 * and finishes, either when the timer ends or when the countdown text is tapped.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.pelvano.zeropurchase.R;

@ContentView(R.layout.ac_loading)
public class LoadingActivity extends com.pelvano.activity.BaseActivity {

	@ViewInject(R.id.loading_logo)
	ImageView loadingLogo;
	@ViewInject(R.id.time)
	TextView time;
	
	
	private CountDownTimer timer;
	/**
	 * Four seconds in total, ticking every 1000 ms.
	 */
	private long finishTime = 4000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		ViewGroup.LayoutParams para = loadingLogo.getLayoutParams();
		// Keeps a 720:1280 aspect ratio from the width W; for example, W=1080 gives a height of
		// 1920.
		para.height = (int) (W*(1280f/720f));
		para.width = W;
		loadingLogo.setLayoutParams(para);
		
		loadingLogo.setBackgroundResource(R.drawable.loading_logo);
		
		// Shown before the first tick arrives.
		time.setText("3");

		timer = new CountDownTimer(finishTime, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division rounds the remaining time down, so 2999 ms left shows 2.
				time.setText(millisUntilFinished/1000+"");
			}

			@Override
			public void onFinish() {
				startActivity(new Intent(context, MainGroupActivity.class));
				finish();
			}
		};

		timer.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from opening the main screen after the splash is gone.
		timer.cancel();
	}

	@OnClick(R.id.time)
	void loadingTime(View v) {
		// The timer is cancelled first so its onFinish cannot open a second MainGroupActivity.
		timer.cancel();
		startActivity(new Intent(context, MainGroupActivity.class));
		finish();
	}

}
