/*
 * Shows image URLs as square thumbnails a quarter of W wide, reusing the item_home_top layout with
 * its name text hidden. GoodsEvaluateAdapter creates one per review from its comma-separated pics.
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

public class EvaluatePicAdapter extends BaseListAdapter<String> {
	private Context context;// 上下文环境

	public EvaluatePicAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A fresh view is inflated on each call and convertView is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.item_home_top, null);// 获取布局文件
		ImageView activityImage = ViewHolder.get(view,
				R.id.home_top_image);// 评价图片
		TextView homeTopName = ViewHolder.get(view, R.id.home_top_name);// 名称栏

		final String item = getItem(position);

		homeTopName.setVisibility(View.GONE);// 隐藏名称栏
		LayoutParams para = activityImage.getLayoutParams();// 获取布局
		para.height = BaseActivity.W / 4;// 设置高度
		para.width = BaseActivity.W / 4;// 设置宽度
		activityImage.setLayoutParams(para);// 设置图片布局
		// YM0000 in the URL is replaced by 240X240 before loading, as in the other goods adapters.
		YiMiApplication.bitmapUtils.display(activityImage, item.replace("YM0000", 
				"240X240"));// 显示图片
		return view;
	}
}
