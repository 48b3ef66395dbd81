/*
 * Draws the bottom navigation grid from BottomItem entries, highlighting the one at the selected
 * position and showing a count badge for items with a positive number. setSelected stores the
 * position and triggers a rebind; getSelected lets callers read it back.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.BottomItem;

public class MainGridAdapter extends BaseListAdapter<BottomItem> {
	private Context context;
	/**
	 * Starts at 0, so the first item is highlighted before any call to setSelected.
	 */
	private int selected = 0;

	public MainGridAdapter(Context context) {
		this.context = context;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_grid, null);
		}
		RelativeLayout main_relative = ViewHolder.get(convertView, R.id.main_relative);
		ImageView main_image = ViewHolder.get(convertView, R.id.main_image);
		TextView main_name = ViewHolder.get(convertView, R.id.main_name);
		TextView mian_circle = ViewHolder.get(convertView, R.id.mian_circle);
		BottomItem item = getItem(position);
		android.view.ViewGroup.LayoutParams para = main_image.getLayoutParams();
		// The icon is a square sized from BaseActivity.W; at 540 each side is 540 * 34 / 540 = 34.
		para.height = (int) (BaseActivity.W * (34f / 540f));
		para.width = (int) (BaseActivity.W * (34f / 540f));
		main_image.setLayoutParams(para);
		main_image.setBackgroundResource(item.imageIndex);
		main_name.setText(item.imageName);
		main_name.setTextColor(context.getResources().getColor(R.color.yellow_f1c));
		// Reused rows may still be selected from an earlier bind, so every row is reset to
		// unselected with yellow text before the selected one is marked with red text.
		main_relative.setSelected(false);
		if (selected == position) {
			main_relative.setSelected(true);
			main_name.setTextColor(context.getResources().getColor(R.color.red_ff5));
		}

		// 未读消息
		mian_circle.setVisibility(View.INVISIBLE);
		// A number of 0 or less leaves the badge invisible; 7 shows "7", and anything above 99,
		// such as 150, shows "99+".
		if (item.number > 0) {
			mian_circle.setVisibility(View.VISIBLE);
			if (item.number > 99) {
				mian_circle.setText("99+");
			} else {
				mian_circle.setText(item.number + "");
			}
		}
		return convertView;
	}
}
