/*
 * Shows the pictures chosen for a review as squares a third of W wide. An entry equal to the
 * string form of the add_evaluate_ico resource id is drawn as an add button, with no delete icon.
 * A tap on any other entry's delete icon passes that entry's string to
 * EvaluateOrderActivity.delete.
 */
package com.pelvano.zeropurchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.EvaluateOrderActivity;

public class EvaluationPicsAdapter extends BaseListAdapter<String> {
	private EvaluateOrderActivity context;// 上下文环境

	public EvaluationPicsAdapter(EvaluateOrderActivity context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_shop_images, null);// 获取布局文件
		ImageView logo = ViewHolder.get(view, R.id.shop_images_logo);// 图片logo视图
		ImageView  delete = ViewHolder.get(view, R.id.shop_images_delete);// 删除按钮

		final String item = getItem(position);// 获取元素

		// The add entry is found by string equality with String.valueOf of the resource id. Every
		// other entry is treated as an image path and gets a visible delete icon.
		delete.setVisibility(item.equals(String.valueOf(R.drawable.add_evaluate_ico))?View.GONE:View.VISIBLE);// 添加按钮不可删除
		LayoutParams para = logo.getLayoutParams();// 获取布局
		para.height = BaseActivity.W / 3;// 设置图片高度
		para.width = BaseActivity.W / 3;// 设置图片宽度
		logo.setLayoutParams(para);// 设置布局
		if (item.equals(String.valueOf(R.drawable.add_evaluate_ico)))// 如果是添加按钮
			logo.setBackgroundResource(R.drawable.add_evaluate_ico);// 设置自定义背景
		else YiMiApplication.bitmapUtils.display(logo, item);// 显示图片
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.delete(item);// 删除图片
			}
		});
		return view;
	}
}
