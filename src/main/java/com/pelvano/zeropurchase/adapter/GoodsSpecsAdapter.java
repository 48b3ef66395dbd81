/*
 * Lists FreeProduct names as text rows and highlights at most one of them, chosen through
 * setSelectIndex.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeProduct;

public class GoodsSpecsAdapter extends BaseListAdapter<FreeProduct> {
	private Context context;
	/**
	 * -1 matches no position, so nothing is highlighted until a selection is set.
	 */
	private int selectIndex = -1;

	public GoodsSpecsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * notifyDataSetChanged makes every visible row bind again, so the old highlight is cleared and
	 * the new one drawn.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
		TextView text = ViewHolder.get(convertView, R.id.text);
		FreeProduct item = getItem(position);
		text.setText(item.name);
		// Every row is first reset to unselected dark text, so only the row at selectIndex is
		// drawn selected with white text.
		text.setSelected(false);
		text.setTextColor(Color.rgb(34, 34, 34));
		if (selectIndex == position) {
			text.setSelected(true);
			text.setTextColor(Color.rgb(255, 255, 255));
		}
		return convertView;
	}
}
