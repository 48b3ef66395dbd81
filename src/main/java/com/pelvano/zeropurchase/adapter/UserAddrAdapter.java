/*
 * Fills one row per saved delivery address with name, phone and address. Each row has set-default,
 * edit and delete controls, which call back into the owning UserAddrActivity with that row's item
 * or its id.
 */
package com.pelvano.zeropurchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.UserAddrActivity;
import com.pelvano.zeropurchase.model.UserAddr;

/**
 * 收货地址列表：设为默认、编辑、删除交给UserAddrActivity
 */
public class UserAddrAdapter extends BaseListAdapter<UserAddr> {
	private UserAddrActivity context;

	public UserAddrAdapter(UserAddrActivity context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			// The row is inflated without a parent; recycled rows are refilled below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_addr, null);
		}
		TextView addrName = ViewHolder.get(convertView, R.id.addr_name);
		TextView addrPhone = ViewHolder.get(convertView, R.id.addr_phone);
		TextView addrAddress = ViewHolder.get(convertView, R.id.addr_address);
		TextView setDefault = ViewHolder.get(convertView, R.id.set_default);
		// The final item is captured by the listeners; they are set again on every call, so a
		// recycled row acts on its current item.
		final UserAddr item = getItem(position);
		addrName.setText(item.name);
		addrPhone.setText(item.phone);
		addrAddress.setText(item.address);
		// 默认地址选中显示
		setDefault.setSelected(item.isDefault == 1);
		// isDefault equal to 1 marks the default address; any other value offers the set-default
		// action.
		setDefault.setText(item.isDefault == 1 ? "默认地址" : "设为默认");
		setDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.setDefault(item);
			}
		});
		ViewHolder.get(convertView, R.id.edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.editAddr(item);
			}
		});
		ViewHolder.get(convertView, R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete passes only the item's id, while set-default and edit pass the whole
				// item.
				context.deleteAddr(item.id);
			}
		});
		return convertView;
	}
}
