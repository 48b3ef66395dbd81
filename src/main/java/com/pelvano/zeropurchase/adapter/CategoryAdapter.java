/*
 * Renders FreeCategory names as tabs in the search_key_cell layout. The tab whose id equals the
 * stored index is marked selected with a pink underline, and the others get a white one.
 * selectIndex changes that id and redraws the list, and each row caches its views in a private
 * Holder kept in the view tag.
 */
package com.pelvano.zeropurchase.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeCategory;

public class CategoryAdapter extends BaseListAdapter<FreeCategory> {
	private Context context;
	/**
	 * This value is compared with FreeCategory.id, not with the list position, and stays 0 until
	 * selectIndex is called.
	 */
	private long index = 0;

	public CategoryAdapter(Context context) {
		this.context = context;
	}

	public void selectIndex(long index) {
		this.index = index;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_key_cell, null);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.link_keys_layout);
			holder.bottom_layout = (LinearLayout) convertView
					.findViewById(R.id.bottom_layout);
			holder.name = (TextView) convertView.findViewById(R.id.link_key);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		FreeCategory item = getItem(position);
		// The underline set below is W/16 plus W/48 per character, using integer division, and 2
		// px high. With W = 1080, a four-character name gives 67 + 22 * 4 = 155 px.
		holder.name.setText(item.name);
		// 下划线宽度随名称长度变化
		holder.bottom_layout.setLayoutParams(new LinearLayout.LayoutParams(
				BaseActivity.W / 16 + BaseActivity.W / 48 * item.name.length(),
				2));

		if (index == item.id) {
			holder.layout.setSelected(true);
			holder.bottom_layout.setBackgroundColor(Color.rgb(255, 140, 179));
		} else {
			holder.layout.setSelected(false);
			holder.bottom_layout.setBackgroundColor(Color.rgb(255, 255, 255));
		}

		return convertView;
	}

	private class Holder {
		LinearLayout layout;
		TextView name;
		LinearLayout bottom_layout;
	}

}
