/*
 * Fills a grid of share platforms, with one cell per icon resource and label. Cell i shows
 * icons[i] and names[i]. Rows are recycled, and child views are looked up through ViewHolder's
 * cache.
 */
package com.pelvano.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.utils.ViewHolder;
import com.lanleno.R;

/**
 * 分享平台表格：第i格为icons[i]和names[i]
 */
public class ShareAdapter extends BaseAdapter {
	private Activity context;
	private int[] icons;
	private String[] names;

	public ShareAdapter(Activity context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		// The count follows icons, so names must have at least as many entries or getView and
		// getItem go out of range.
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new cell is inflated only when there is no recycled view; an existing one is
			// refilled in place.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
		}
		ImageView shareBtn = ViewHolder.get(convertView, R.id.share_btn);
		TextView shareBtnName = ViewHolder.get(convertView, R.id.share_btn_name);
		shareBtn.setImageResource(icons[position]);
		shareBtnName.setText(names[position]);
		return convertView;
	}
}
