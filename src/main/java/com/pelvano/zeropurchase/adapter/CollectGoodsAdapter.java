/*
 * Lists saved goods from a FreeCollect list supplied through setListData. Each row shows a square
 * thumbnail, the name and a struck-through market price. A tap on a row's setting icon is
 * forwarded to CollectGoodsActivity.collectSet with that item's id.
 */
package com.pelvano.zeropurchase.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.CollectGoodsActivity;
import com.pelvano.zeropurchase.model.FreeCollect;

import java.util.List;

public class CollectGoodsAdapter extends BaseAdapter {
	private CollectGoodsActivity context;
	private List<FreeCollect> listData;

	public CollectGoodsAdapter(CollectGoodsActivity context) {
		this.context = context;
	}

	public void setListData(List<FreeCollect> listData) {
		this.listData = listData;
		this.notifyDataSetChanged();
	}

	public int getCount() {// 集合总长度
		return listData == null ? 0 : listData.size();
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns null when there is no list or when position equals the list size. Any other position
	 * goes straight to List.get.
	 */
	public FreeCollect getItem(int position) {
		return listData != null && listData.size() != position ? listData
				.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null)// 获取布局文件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_collet_goods, null);
		ImageView goodsImage = ViewHolder.get(convertView, R.id.goods_image);// 商品图片
		TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);// 商品名称
		TextView marketPrice = ViewHolder.get(convertView, R.id.market_price);// 商品市价
		ImageView collectSetting = ViewHolder.get(convertView,
				R.id.collect_setting);// 收藏设置

		final FreeCollect item = getItem(position);// 获取集合元素
		LayoutParams para = goodsImage.getLayoutParams();// 获取布局
		// The thumbnail side is 160/1080 of W, truncated, so W = 720 gives 106.
		para.height =  (int)(BaseActivity.W * (160f / 1080f));// 设置高
		para.width =  (int)(BaseActivity.W * (160f / 1080f));// 设置宽
		goodsImage.setLayoutParams(para);// 设置布局
		// YM0000 in the URL is replaced by 240X240 before loading. A URL without that token loads
		// unchanged.
		YiMiApplication.bitmapUtils.display(goodsImage, item.goodsImage
				.replace("YM0000", "240X240"));// 显示图片
		goodsName.setText(item.goodsName);// 显示商品名称
		// A zero price clears the text, because a recycled row would otherwise keep the previous
		// item's price. A price of 39.9 becomes ￥39.90, with the strikethrough spanning the whole
		// string.
		if (item.marketPrice != 0) {// 如果市场价不为0
			String origin = String.format("￥%.2f", item.marketPrice);
			Spannable originSpan = new SpannableString(origin);
			originSpan.setSpan(new StrikethroughSpan(), 0, origin.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			marketPrice.setText(originSpan);// 显示市价
		} else marketPrice.setText("");

		// A new listener is set on every bind, so a recycled row's icon acts on the current item.
		collectSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.collectSet(item.id);
			}
		});

		return convertView;
	}
}
