/*
 * Countdown button for a verification code. initTimer cancels any earlier timer, resets time to
 * the full length, and builds a daemon Timer t and a task tt without scheduling them. Each run of
 * tt shows the remaining seconds, and once time reaches zero it cancels the timer, re-enables the
 * button and shows the idle text.
 */
package com.pelvano.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取验证码倒计时按钮
 */
public class TimeButton extends Button {
	/**
	 * 倒计时总长(ms)
	 */
	private long lenght = 60 * 1000;
	/**
	 * 剩余时间(ms)
	 */
	public long time;
	/**
	 * 倒计时中显示在秒数后的文字
	 */
	public String textafter = "秒后重新获取";
	/**
	 * 倒计时结束后显示的文字
	 */
	private String textbefore = "点击获取验证码";
	public Timer t;
	public TimerTask tt;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 倒计时不随界面重建保存，这里没有要恢复的状态
	 */
	public void onCreate(Bundle bundle) {
	}

	/**
	 * 新建计时器，每秒刷新一次文字，到0时恢复按钮
	 */
	public void initTimer() {
		if (t != null) {
			t.cancel();
		}
		time = lenght;
		// A daemon timer thread does not keep the process alive.
		final Timer timer = new Timer(true);
		t = timer;
		tt = new TimerTask() {
			@Override
			public void run() {
				// The value is captured before the decrement. With a length of 60000, the runs
				// show 60, 59, and so on down to 1, then a run at 0 restores the button and
				// cancels the timer.
				final long now = time;
				time -= 1000;
				if (now <= 0) {
					timer.cancel();
				}
				// TimerTask runs on the timer thread, so text and enabled state are changed
				// through post on the UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						if (now <= 0) {
							setEnabled(true);
							setText(textbefore);
						} else {
							setText(now / 1000 + textafter);
						}
					}
				});
			}
		};
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling on detach stops further posts to a view that has left the window.
		if (t != null) {
			t.cancel();
		}
	}

	public TimeButton setTextAfter(String textafter) {
		this.textafter = textafter;
		return this;
	}

	public TimeButton setTextBefore(String textbefore) {
		this.textbefore = textbefore;
		// Shows the new idle text at once, not only after a countdown ends.
		setText(textbefore);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}
}
