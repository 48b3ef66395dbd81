/*
 * Lists GoodsBuy purchase records. Each row has a small avatar, a masked buyer name, the quantity
 * and a purchase time formatted relative to today, and only the first row shows the header. Two
 * BaseActivity classes are used: one supplies the width W, and the fully qualified one supplies
 * getToday and getDateText.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.GoodsBuy;

public class GoodsBuyAdapter extends BaseListAdapter<GoodsBuy> {
	private Context context;// 上下文环境

	public GoodsBuyAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null)// 获取布局文件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_goods_buy, null);
		LinearLayout topLinear = ViewHolder.get(convertView, R.id.top_linear);// 头部布局
		ImageView userLogo = ViewHolder.get(convertView, R.id.user_logo);// 用户头像
		TextView userName = ViewHolder.get(convertView, R.id.user_name);// 用户名称
		TextView quantity = ViewHolder.get(convertView, R.id.quantity);// 购买数量
		TextView createTime = ViewHolder.get(convertView, R.id.create_time);// 购买时间

		GoodsBuy item = getItem(position);// 获取元素

		// Visibility is set on every bind, because a row recycled into or out of position 0 must
		// switch its header.
		topLinear.setVisibility(position==0?View.VISIBLE:View.GONE);//仅第一项显示头部布局
		LayoutParams para = userLogo.getLayoutParams();// 获取布局
		para.height = (int)(BaseActivity.W * (60f / 1080f));// 图片高度
		para.width = (int)(BaseActivity.W * (60f / 1080f));// 图片宽度
		userLogo.setLayoutParams(para);// 设置布局
		// An empty userImage falls back to the bundled user_logo drawable. isEmpty needs the
		// string to be non-null.
		if (item.userImage.isEmpty())// 如果图片为空
			userLogo.setImageResource(R.drawable.user_logo);//设置默认图片
		else YiMiApplication.bitmapUtils.display(userLogo, item.userImage);// 显示图片
		// A name is masked to its first char plus ***, so abc shows as a***. An empty name shows a
		// fixed placeholder text instead.
		if (item.userName.isEmpty())// 如果用户名称为空
			userName.setText("新用户");
		else userName.setText(item.userName.substring(0, 1)+"***");// 获取第一个字符
		quantity.setText(String.format("%d", item.quantity));//设置购买数量
		createTime.setText(com.pelvano.zeropurchase.activity.BaseActivity.getDateText(
				com.pelvano.zeropurchase.activity.BaseActivity.getToday(), item.createTime));
		return convertView;
	}
}
