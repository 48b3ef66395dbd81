/*
 * Fills each row of the user's stamp list from a UserStamp item. The picture is chosen by the
 * item's value, its width is set to BaseActivity.W and its height is scaled to a 600:168 ratio.
 * The due date is shown as text, and the remaining-count text is always hidden. setIsDue switches
 * the expired mark on or off for every row at once; it takes effect the next time rows are drawn.
 */
package com.pelvano.zeropurchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.MyStampActivity;
import com.pelvano.zeropurchase.model.UserStamp;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的邮票列表；isDue为1时是过期邮票，显示过期标记
 */
public class UserStampAdapter extends BaseListAdapter<UserStamp> {
	private MyStampActivity context;
	/**
	 * Read by every getView call. The value 1 shows the expired mark; any other value hides it.
	 */
	private int isDue = 0;
	/**
	 * Maps a stamp value from 1 to 5 to its picture.
	 */
	private static Map<Integer, Integer> valueMap = new HashMap<Integer, Integer>();
	static {
		valueMap.put(1, R.drawable.use_one_ico);
		valueMap.put(2, R.drawable.use_two_ico);
		valueMap.put(3, R.drawable.use_three_ico);
		valueMap.put(4, R.drawable.use_four_ico);
		valueMap.put(5, R.drawable.use_fire_ico);
	}

	public UserStampAdapter(MyStampActivity context) {
		this.context = context;
	}

	public void setIsDue(int isDue) {
		this.isDue = isDue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			// Inflates only when there is no recycled row. A recycled row is filled again in full,
			// so no state from an earlier item survives.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_stamp, null);
		}
		ImageView stamp_image = ViewHolder.get(convertView, R.id.stamp_image);
		TextView shengCount = ViewHolder.get(convertView, R.id.sheng_count);
		TextView dueTime = ViewHolder.get(convertView, R.id.due_time);
		ImageView stampDue = ViewHolder.get(convertView, R.id.stamp_due);

		android.view.ViewGroup.LayoutParams para = stamp_image.getLayoutParams();
		// For W = 1080 the height is (int)(1080 * 0.28) = 302, keeping the 600 by 168 picture
		// shape at full width.
		para.height = (int) (BaseActivity.W * (168f / 600f));
		para.width = BaseActivity.W;
		stamp_image.setLayoutParams(para);
		UserStamp item = getItem(position);
		stamp_image.setBackgroundResource(valueMap.get(item.value));
		// 用户邮票没有剩余数量
		shengCount.setVisibility(View.GONE);
		dueTime.setText("截止日期：" + item.dueDate);
		// Depends on the adapter-wide flag rather than on the item, so all rows show or hide the
		// mark together.
		stampDue.setVisibility(isDue == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
