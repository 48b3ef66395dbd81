/*
 * Lists balance records, each with its source, date and a signed amount. The list comes from
 * setListData, which triggers a rebind.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.UserMoney;

import java.util.List;

public class PriceDetailsAdapter extends BaseAdapter {
	private Context context;

	public PriceDetailsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Null until setListData is called, and getCount reports 0 while it is null.
	 */
	private List<UserMoney> listData;

	public void setListData(List<UserMoney> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public UserMoney getItem(int position) {
		// A position equal to the list size yields null; getView reads fields of the item without
		// a null check.
		return listData == null || listData.size() == position ? null : listData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_price_details, null);
		}

		TextView way = ViewHolder.get(convertView, R.id.way);
		TextView date_time = ViewHolder.get(convertView, R.id.date_time);
		TextView money = ViewHolder.get(convertView, R.id.money);

		final UserMoney item = getItem(position);
		way.setText(item.way);
		// Only the first 10 characters of dateTime are shown, so it must be at least that long.
		date_time.setText(item.dateTime.substring(0, 10));
		// Type 0 shows a plus sign and any other type a minus sign, so money 12.5 with type 1
		// shows "- 12.50".
		if (item.type == 0) {
			money.setText(String.format("+ %.2f", item.money));
		} else {
			money.setText(String.format("- %.2f", item.money));
		}
		return convertView;
	}

}
