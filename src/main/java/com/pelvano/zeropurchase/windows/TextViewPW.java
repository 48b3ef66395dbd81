/*
 * Shows a full-screen confirmation popup with a message and two buttons, and routes the user's
 * choice to the caller's CallBack. The constructor displays the window right away. Each button
 * closes the popup first and then fires its callback, so both callbacks run after dismissal.
 */
package com.pelvano.zeropurchase.windows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;

public class TextViewPW extends PopupWindow {

	public TextViewPW(final Activity context, View parent, String title,
			String content, final CallBack callBack) {
		View view = View.inflate(context, R.layout.pws_text_view, null);
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_ins));
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		showAtLocation(parent, Gravity.RIGHT, 0, 0);		
		update();
		
		TextView msgTV = ViewHolder.get(view, R.id.dialog_msg);
		TextView sure = ViewHolder.get(view, R.id.sure);
		TextView cancle = ViewHolder.get(view, R.id.cancle);
		// Colors are set in code: confirm gets an accent color and cancel a gray.
		sure.setTextColor(Color.rgb(62, 195, 213));
		cancle.setTextColor(Color.rgb(153, 153, 153));
		// Title must be non-null because equals is called on it. When it matches this literal, the
		// confirm button's label is replaced; otherwise the layout's own label stays.
		if (title.equals("删除邮票"))
			sure.setText("确认");
		msgTV.setText(content);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextViewPW.this.dismiss();
				callBack.sureBack();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextViewPW.this.dismiss();
				callBack.cancelBack();
			}
		});

	}

	public interface CallBack {
		void sureBack();
		void cancelBack();
	}

}
