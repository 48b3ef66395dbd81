/*
 * Binds AboutItem entries to rows of the item_about layout, each showing the item's name and an
 * image passed to the shared bitmapUtils in YiMiApplication. BaseListAdapter holds the list, and
 * rows read from it through getItem.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.AboutItem;

public class AboutAdapter extends BaseListAdapter<AboutItem> {
	private Context context;

	public AboutAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so the text and image below are overwritten for the
		// current position on every bind.
		if (convertView == null)// 布局文件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_about, null);
		TextView aboutName = ViewHolder.get(convertView, R.id.about_name);
		ImageView aboutImage = ViewHolder.get(convertView, R.id.about_image);

		AboutItem item = getItem(position);
		aboutName.setText(item.name);
		YiMiApplication.bitmapUtils.display(aboutImage, item.image);// 显示图片
		return convertView;
	}
}
