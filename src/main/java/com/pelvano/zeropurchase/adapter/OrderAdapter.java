/*
 * Shows the user's orders with shop, status, product details and paid amount, plus an action
 * button and a delete link that depend on the order status. Button taps call back into the owning
 * OrderListActivity: gotoPay, receiveOrder, evaluateOrder or delete. The list comes from
 * setListData, which triggers a rebind.
 */
package com.pelvano.zeropurchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.OrderListActivity;
import com.pelvano.zeropurchase.config.GlobalConfig;
import com.pelvano.zeropurchase.model.FreeOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {
	private OrderListActivity context;
	private List<FreeOrder> listData;
	/**
	 * Button label for each order status from 0 to 4; status 4 maps to an empty label.
	 */
	private static Map<Integer, String> btnMap = new HashMap<Integer, String>();
	static {
		btnMap.put(0, "立即付款");
		btnMap.put(1, "提醒发货");
		btnMap.put(2, "确认收货");
		btnMap.put(3, "立即评价");
		btnMap.put(4, "");
	}

	public OrderAdapter(OrderListActivity context) {
		this.context = context;
	}

	public void setListData(List<FreeOrder> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public FreeOrder getItem(int position) {
		// A position equal to the list size yields null; getView reads fields of the item without
		// a null check.
		return listData == null || listData.size() == position ? null : listData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
		}
		TextView shop_name = ViewHolder.get(convertView, R.id.shop_name);
		TextView order_status = ViewHolder.get(convertView, R.id.order_status);
		ImageView goods_image = ViewHolder.get(convertView, R.id.goods_image);
		TextView goods_name = ViewHolder.get(convertView, R.id.goods_name);
		TextView goods_buy_spec = ViewHolder.get(convertView, R.id.goods_buy_spec);
		TextView goods_buy_num = ViewHolder.get(convertView, R.id.goods_buy_num);
		// 实付金额
		TextView goods_pay_money = ViewHolder.get(convertView, R.id.goods_pay_money);
		RelativeLayout btn_relative = ViewHolder.get(convertView, R.id.btn_relative);
		TextView btn_text = ViewHolder.get(convertView, R.id.btn_text);
		TextView delete_order = ViewHolder.get(convertView, R.id.delete_order);
		final FreeOrder item = getItem(position);

		// 门店名称
		shop_name.setText(item.shopName);
		// 订单状态
		order_status.setText(GlobalConfig.statusMap.get(item.status));
		// 订单图片
		android.view.ViewGroup.LayoutParams para = goods_image.getLayoutParams();
		// The image is a square sized from BaseActivity.W; at 540 each side is 150.
		para.height = (int) (BaseActivity.W * (150f / 540f));
		para.width = (int) (BaseActivity.W * (150f / 540f));
		goods_image.setLayoutParams(para);
		YiMiApplication.bitmapUtils.display(goods_image, item.goodsImage.replace("YM0000", "240X240"));
		// 商品名称
		goods_name.setText(item.goodsName);
		// 购买规格
		goods_buy_spec.setText("规格：" + item.spec);
		// 购买数量
		goods_buy_num.setText("X " + item.quantity);
		// 实付金额
		goods_pay_money.setText(String.format("￥%.2f", item.orderPrice - item.cardMoney));
		// 按钮显示
		if (item.status == 4 || item.status == 1) {
			btn_relative.setVisibility(View.GONE);
		} else {
			btn_relative.setVisibility(View.VISIBLE);
		}
		btn_text.setText(btnMap.get(item.status));
		// The delete link is hidden first and shown only for status 0, so a reused row never keeps
		// it for another status.
		delete_order.setVisibility(View.GONE);
		if (item.status == 0) {
			delete_order.setVisibility(View.VISIBLE);
		}
		// 为各种状态订单设置相应的事件
		btn_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.status == 0) {
					context.gotoPay(item);
				} else if (item.status == 2) {
					context.receiveOrder(item.id);
				} else if (item.status == 3) {
					context.evaluateOrder(item);
				}
			}
		});
		delete_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete is only reachable for status 0, since the link is hidden otherwise.
				context.delete(item.id);
			}
		});
		return convertView;
	}
}
