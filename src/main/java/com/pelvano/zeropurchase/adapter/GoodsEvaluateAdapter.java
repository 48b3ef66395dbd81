/*
 * Builds a review row from a GoodsEvaluate: avatar, masked name, rating badge, text and time, a
 * nested grid of pictures, and the shop's reply when there is one. The optional parts are hidden
 * first and shown again only when their data exists, since a recycled row still carries the
 * previous review's state. The grid gets a new EvaluatePicAdapter on each bind, and a tap on it
 * opens BigImagesActivity.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.views.MyGridView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.BigImagesActivity;
import com.pelvano.zeropurchase.model.GoodsEvaluate;

import java.util.Arrays;

public class GoodsEvaluateAdapter extends BaseListAdapter<GoodsEvaluate> {
	private Context context;// 上下文环境

	public GoodsEvaluateAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null)// 获取布局文件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_goods_evaluate, null);
		ImageView userLogo = ViewHolder.get(convertView, R.id.user_logo);// 用户图片
		ImageView userLogoTemp = ViewHolder.get(convertView, R.id.user_logo_temp);// 用户图片
		TextView userName = ViewHolder.get(convertView, R.id.user_name);// 用户姓名
		TextView goodsEvaluate = ViewHolder.get(convertView, R.id.goods_evaluate);// 商品评价
		TextView userEvaluateContent = ViewHolder.get(convertView, R.id.user_evaluate_content);// 用户评论
		TextView userSendTime = ViewHolder.get(convertView, R.id.user_send_time);// 发送时间
		RelativeLayout replyRelative = ViewHolder.get(convertView, R.id.reply_relative);// 商家回复布局
		TextView replyTime = ViewHolder.get(convertView, R.id.reply_time);// 商家回复时间
		TextView replyContent = ViewHolder.get(convertView, R.id.reply_content);// 商家回复
		MyGridView evaluatePicsGrid = ViewHolder.get(convertView, R.id.evaluate_pics_grid);// 评价图片展示

		final GoodsEvaluate item = getItem(position);// 获取元素
		
		// The avatar is a 120/1080 of W square. The view below it is 120 wide and 30 high at the
		// same scale, which is 120 by 30 px when W = 1080.
		LayoutParams para=userLogo.getLayoutParams();	// 获取布局
		para.width  =(int)(BaseActivity.W*(120f / 1080f));	// 设置宽度
		para.height =(int)(BaseActivity.W*(120f / 1080f));	// 设置高度
		userLogo.setLayoutParams(para);					// 设置布局
		
		para=userLogoTemp.getLayoutParams();	// 获取布局
		para.width  =(int)(BaseActivity.W*(120f / 1080f));	// 设置宽度
		para.height =(int)(BaseActivity.W*(30f / 1080f));	// 设置高度
		userLogoTemp.setLayoutParams(para);					// 设置布局
		
		if (item.userImage.isEmpty())// 如果图片为空
			userLogo.setImageResource(R.drawable.user_logo);//设置默认图片
		else YiMiApplication.bitmapUtils.display(userLogo, item.userImage);// 显示图片
		// Types 0, 1 and 2 set the label and background. Any other value leaves whatever the
		// reused row showed last.
		if (item.type == 0) {// 如果差评
			goodsEvaluate.setText("差评");
			goodsEvaluate.setBackgroundResource(R.drawable.btn_bg_black_4d5_radius);
		} else if (item.type == 1) {// 如果中评
			goodsEvaluate.setText("中评");
			goodsEvaluate.setBackgroundResource(R.drawable.btn_bg_glod_radius);
		} else if (item.type == 2) {// 如果好评
			goodsEvaluate.setText("好评");
			goodsEvaluate.setBackgroundResource(R.drawable.btn_bg_red_radius);
		}
		userEvaluateContent.setText(item.content);// 设置评价内容
		// Uses the same masking as the purchase list: first char plus ***, or a fixed text when
		// the name is empty.
		if (item.userName.isEmpty())// 如果用户名称为空
			userName.setText("新用户");
		else userName.setText(item.userName.substring(0, 1)+"***");// 获取第一个字符
		userSendTime.setText(com.pelvano.zeropurchase.activity.BaseActivity.getDateText(
				com.pelvano.zeropurchase.activity.BaseActivity.getToday(), item.sendTime));
		evaluatePicsGrid.setVisibility(View.GONE);// 隐藏图片
		// pics is a comma-separated string, and split gives one thumbnail per part. Arrays.asList
		// wraps the resulting array in a fixed-size list.
		if (!item.pics.isEmpty()) {// 如果图片不为空
			evaluatePicsGrid.setVisibility(View.VISIBLE);// 显示图片
			EvaluatePicAdapter adapter = new EvaluatePicAdapter(context);// 获取适配器
			evaluatePicsGrid.setAdapter(adapter);// 设置适配器
			adapter.setListData(Arrays.asList(item.pics.split(",")));// 设置图片数据
			// The tap ignores which picture was hit and passes the full pics string as the images
			// extra.
			evaluatePicsGrid.setOnItemClickListener(new OnItemClickListener() {//点击事件
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, BigImagesActivity.class);
					intent.putExtra("images", item.pics);//传递参数
					context.startActivity(intent);//启动活动
				}
			});
		}
		replyRelative.setVisibility(View.GONE);// 隐藏回复
		// The reply is shown only when isReply is 1, and its time is formatted relative to today
		// like the review time.
		if (item.isReply == 1) {// 如果有回复
			replyRelative.setVisibility(View.VISIBLE);// 显示
			replyContent.setText(item.reply);// 设置内容
			replyTime.setText(com.pelvano.zeropurchase.activity.BaseActivity.getDateText(
					com.pelvano.zeropurchase.activity.BaseActivity.getToday(), item.replyTime));
		}
		return convertView;
	}
}
