/*
 * Draws a list of stamp cards, each a background image chosen by the stamp's value plus its
 * remaining count and end date. The card image is full BaseActivity.W width at a fixed aspect
 * ratio.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.model.StampItem;

import java.util.HashMap;
import java.util.Map;

public class StampAdapter extends BaseListAdapter<StampItem> {
	private Context context;
	/**
	 * Maps stamp values 1 to 5 to card images; any other value gives null, which cannot be unboxed
	 * for setBackgroundResource.
	 */
	private static Map<Integer, Integer> valueMap = new HashMap<Integer, Integer>();
	static {
		valueMap.put(1, R.drawable.get_one_ico);
		valueMap.put(2, R.drawable.get_two_ico);
		valueMap.put(3, R.drawable.get_three_ico);
		valueMap.put(4, R.drawable.get_four_ico);
		valueMap.put(5, R.drawable.get_fire_ico);
	}

	public StampAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_stamp, null);
		}
		ImageView stamp_image = ViewHolder.get(convertView, R.id.stamp_image);
		TextView shengCount = ViewHolder.get(convertView, R.id.sheng_count);
		// time
		TextView dueTime = ViewHolder.get(convertView, R.id.due_time);

		android.view.ViewGroup.LayoutParams para = stamp_image.getLayoutParams();
		// The height is 168/600 of BaseActivity.W, so at 600 the card is 600 wide and 168 tall.
		para.height = (int) (BaseActivity.W * (168f / 600f));
		para.width = BaseActivity.W;
		stamp_image.setLayoutParams(para);
		StampItem item = getItem(position);
		stamp_image.setBackgroundResource(valueMap.get(item.value));
		// 显示剩余数量
		shengCount.setVisibility(View.VISIBLE);
		// The remaining count is countNum minus doleNum, so 50 and 12 show 38.
		shengCount.setText(String.format("剩余数量：%d", (item.countNum - item.doleNum)));
		dueTime.setText("截止日期：" + item.dueDate);
		return convertView;
	}
}
