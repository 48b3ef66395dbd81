/*
 * Horizontal adapter view. It inflates a view for every adapter item at once and lays the views
 * left to right. It scrolls by moving scrollX, clamped to the total content width. Any data change
 * rebuilds all children. A horizontal drag past the touch slop takes the touch stream away from
 * the children, while a tap on a child is reported as an item click.
 */
package com.pelvano.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项由左到右排列，横向拖动滚动，点击回调适配器中的位置
 */
public class HorizontialListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int contentWidth;
	private float lastX;
	private boolean dragging;
	private int touchSlop;

	/**
	 * Any change or invalidation of the data rebuilds every child from scratch.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches the observer from the old adapter so that adapter's changes no longer rebuild
		// this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(dataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(dataObserver);
		}
		fillChildren();
	}

	/**
	 * 按适配器重新生成全部子项
	 */
	private void fillChildren() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				final int position = i;
				// Passing null as convertView means every rebuild inflates new views; none are
				// reused.
				final View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				// This replaces any click listener the adapter set on the child and routes the tap
				// to performItemClick with the child's position, so an OnItemClickListener
				// receives it.
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						performItemClick(child, position, mAdapter.getItemId(position));
					}
				});
				// addViewInLayout skips a layout request for each child; one requestLayout follows
				// after the loop.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 无选中状态
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxHeight = 0;
		int width = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unspecified, so each child takes its natural width. Height follows the
			// parent's spec minus vertical padding.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
							child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			width += child.getMeasuredWidth();
		}
		// Only an unspecified parent width takes the summed content width. For example, an EXACTLY
		// 300 spec with three 120 px children measures 300 wide, and the extra 60 px are reached
		// by scrolling.
		int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? width : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(measuredWidth,
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// contentWidth is known only after layout, and scrollTo uses it to limit scrolling.
		contentWidth = x + getPaddingRight();
		// Clamps the current scroll again in case the content became narrower.
		scrollTo(getScrollX(), 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		// For example, contentWidth 360 and width 300 give max 60, so scrollTo(100) lands at 60
		// and scrollTo(-5) lands at 0. Vertical scroll is always 0.
		int max = Math.max(0, contentWidth - getWidth());
		super.scrollTo(Math.max(0, Math.min(x, max)), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has moved past the slop, returning true takes the rest of the
			// gesture from the children, so a drag does not end as a click. lastX resets to avoid
			// a jump on the first scroll.
			if (Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls against the finger: a move 10 px to the left calls scrollBy(10), which
			// reveals content on the right.
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			if (getParent() != null) {
				// Stops enclosing views from intercepting the rest of this drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Consumes every event so later moves of the gesture keep arriving here.
		return true;
	}
}
