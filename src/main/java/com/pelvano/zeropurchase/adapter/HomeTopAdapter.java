/*
 * Binds FreeNavigate entries to rows showing a remote image and a name, reusing convertView when
 * one is given. The image size is a fixed fraction of BaseActivity.W.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeNavigate;

public class HomeTopAdapter extends BaseListAdapter<FreeNavigate> {
	private Context context;

	public HomeTopAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// An existing row is reused, and each of its fields is overwritten below, so nothing from
		// an earlier item remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_top, null);
		}
		ImageView home_top_image = ViewHolder.get(convertView, R.id.home_top_image);
		TextView home_top_name = ViewHolder.get(convertView, R.id.home_top_name);
		FreeNavigate item = getItem(position);
		
		ViewGroup.LayoutParams para = home_top_image.getLayoutParams();
		// The image is scaled from BaseActivity.W; at 540 the height is (int) 63.0 = 63 and the
		// width (int) 84.0 = 84.
		para.height = (int) (BaseActivity.W * (70f / 600f));
		para.width = (int) (BaseActivity.W * (140f / 900f));
		home_top_image.setLayoutParams(para);
		YiMiApplication.bitmapUtils.display(home_top_image, item.image);
		home_top_name.setText(item.name);
		return convertView;
	}

}
