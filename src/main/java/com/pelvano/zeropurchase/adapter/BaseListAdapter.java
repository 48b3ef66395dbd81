/*
 * Base list adapter. It keeps a reference to the caller's list and derives the count and items
 * from it, so subclasses implement only getView.
 */
package com.pelvano.zeropurchase.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：保存调用者传入的同一个集合，子类只实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	private List<T> listData;

	public void setListData(List<T> listData) {
		this.listData = listData;
		// Redraws the list; after changing the same list in place, the caller must call
		// notifyDataSetChanged itself.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view can be shown before any data is set.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
}
