package com.pelvano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanleno.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：列表前有一个头部行，isRefreshable为true时下拉松开调用OnRefreshListener
 */
public class DropDownListView extends ListView {
	/**
	 * 手指移动距离与头部移动距离之比
	 */
	private static final int RATIO = 3;
	/**
	 * Header states: DONE hidden, PULL_TO_REFRESH partly pulled, RELEASE_TO_REFRESH pulled past
	 * full height, REFRESHING showing the loading state.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/**
	 * 是否可以下拉刷新，由调用者在滚动到顶部时设置
	 */
	public boolean isRefreshable;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * The header's measured height; a top padding of minus this value pushes the header fully out
	 * of view.
	 */
	private int headContentHeight;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private int state = DONE;
	/**
	 * True once the starting finger Y of the current gesture has been captured at the top of the
	 * list.
	 */
	private boolean isRecored;
	private int startY;

	private OnRefreshListener refreshListener;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.lv_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.lvHeaderArrowIv);
		progressBar = (ProgressBar) headView.findViewById(R.id.lvHeaderProgressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.lvHeaderTipsTv);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.lvHeaderLastUpdatedTv);

		// The header is measured by hand before it is attached, so its height is known before the
		// first layout.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Passing false makes the header row unselectable.
		addHeaderView(headView, null, false);

		// Flips the arrow from 0 to -180 degrees around its center; fillAfter keeps the final
		// angle after the animation ends.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// Starts in DONE, which hides the header and shows the pull label.
		changeHeaderViewByState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isRefreshable && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// A gesture that began lower in the list starts tracking from the moment the list
			// reaches its top during the move.
			if (!isRecored && isRefreshable && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (isRecored && isRefreshable && state != REFRESHING) {
				// Finger travel is divided by RATIO. For example, with startY 100 and a header
				// height of 80, a finger at 400 gives offset 100, which is RELEASE; a finger at
				// 220 gives 40, which is PULL; a finger at or above 100 gives DONE.
				int offset = (tempY - startY) / RATIO;
				if (offset >= headContentHeight) {
					changeHeaderViewByState(RELEASE_TO_REFRESH);
				} else if (offset > 0) {
					changeHeaderViewByState(PULL_TO_REFRESH);
				} else {
					changeHeaderViewByState(DONE);
				}
				if (state != DONE) {
					// With offset 40 and height 80 the padding is -40, so half the header shows.
					headView.setPadding(0, offset - headContentHeight, 0, 0);
					// Keeps the list pinned to its first row while the header grows.
					setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting the finger before a full pull collapses the header without refreshing.
			if (state == PULL_TO_REFRESH) {
				changeHeaderViewByState(DONE);
			} else if (state == RELEASE_TO_REFRESH) {
				// Without a listener, or with refreshing switched off, a full pull just collapses
				// the header.
				if (isRefreshable && refreshListener != null) {
					changeHeaderViewByState(REFRESHING);
					refreshListener.onRefresh();
				} else {
					changeHeaderViewByState(DONE);
				}
			}
			isRecored = false;
			break;
		}
		// Every event still goes to ListView, so normal scrolling keeps working alongside the
		// pull.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState(int newState) {
		// oldState makes the arrow flip only on entering RELEASE, and turn back only when leaving
		// RELEASE for PULL.
		int oldState = state;
		state = newState;
		switch (newState) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			if (oldState != RELEASE_TO_REFRESH) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(animation);
			}
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			if (oldState == RELEASE_TO_REFRESH) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
			}
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onRefreshComplete() {
		// Stamps the current time in the header before collapsing it.
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 测量头部高度
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec comes from an empty parent spec; only the measured height is used
		// afterwards.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed layout height is measured exactly; otherwise the height is unspecified, so the
		// header takes its content height.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
