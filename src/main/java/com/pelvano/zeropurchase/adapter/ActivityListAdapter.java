/*
 * Shows FreeActivity entries as banner images in the item_home_top layout. It hides the layout's
 * name text and sizes the image from the screen width BaseActivity.W before handing the image URL
 * to bitmapUtils.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.FreeActivity;

public class ActivityListAdapter extends BaseListAdapter<FreeActivity> {
	private Context context;// 上下文环境

	public ActivityListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null)// 获取布局文件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_top, null);
		ImageView activityImage = ViewHolder.get(convertView,
				R.id.home_top_image);// 活动图片
		TextView homeTopName = ViewHolder.get(convertView, R.id.home_top_name);// 活动名称

		FreeActivity item = getItem(position);

		// The name is hidden on every bind, recycled rows included, so each row shows only the
		// image.
		homeTopName.setVisibility(View.GONE);// 隐藏名称栏
		// Width and height are recomputed from W on each bind, and the int cast truncates: W = 720
		// gives a banner 240 high and 666 wide.
		LayoutParams para = activityImage.getLayoutParams();// 获取布局
		// With W = 1080 the banner is 360 high and 1000 wide, about 2.78:1.
		para.height = (int) (BaseActivity.W * (360f / 1080f));// 设置高度
		para.width = (int) (BaseActivity.W * (1000f / 1080f));// 设置宽度
		activityImage.setLayoutParams(para);// 设置图片布局
		YiMiApplication.bitmapUtils.display(activityImage, item.image);// 显示图片
		return convertView;
	}
}
