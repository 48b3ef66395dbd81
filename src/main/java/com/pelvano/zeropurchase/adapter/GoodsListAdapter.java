/*
 * Fills a grid of FreeGoods. Each item has a square image half of W wide, its name, and the market
 * price shown twice: once after a label in goods_market_price and once on its own in
 * market_price_text.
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
import com.pelvano.zeropurchase.model.FreeGoods;

public class GoodsListAdapter extends BaseListAdapter<FreeGoods> {
	private Context context;// 上下文环境

	public GoodsListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null)// 获取布局文件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_goods, null);
		ImageView goodsImage = ViewHolder.get(convertView, R.id.goods_image);// 商品图片
		TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);// 商品名称
		TextView goodsMarketPrice = ViewHolder.get(convertView,
				R.id.goods_market_price);// 商品原价
		TextView marketPriceText = ViewHolder.get(convertView,
				R.id.market_price_text);// 商品市场价

		FreeGoods item = getItem(position);// 获取元素

		LayoutParams para = goodsImage.getLayoutParams();// 获取布局
		// W / 2 is integer division, so an odd width drops the half pixel: 1081 gives 540.
		para.height = BaseActivity.W / 2;// 设置高度
		para.width = BaseActivity.W / 2;// 设置宽度
		goodsImage.setLayoutParams(para);// 设置布局
		// YM0000 in the image URL is swapped for 240X240 before loading.
		YiMiApplication.bitmapUtils.display(goodsImage, item.image.replace(
				"YM0000", "240X240"));// 显示图片
		goodsName.setText(item.name);// 显示商品名称
		// Both texts use two decimals, so 12.5 prints as ￥12.50.
		goodsMarketPrice.setText(String.format("原价:￥%.2f", item.marketPrice));// 显示市场价格
		marketPriceText.setText(String.format("￥%.2f", item.marketPrice));// 显示市场价格
		return convertView;
	}
}
