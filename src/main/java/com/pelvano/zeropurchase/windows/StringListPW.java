/*
 * Shows a full-screen popup that lists the given strings, one row per entry built from the item
 * layout, and reports the tapped row's index to the caller's CallBack before closing. The
 * constructor both sets up and displays the window, so creating the object is enough to show it;
 * the list is filled after showAtLocation.
 */
package com.pelvano.zeropurchase.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;

public class StringListPW extends PopupWindow {

	public StringListPW(final Activity context, View parent,
			final String[] listData, final CallBack callBack) {

		View view = View.inflate(context, R.layout.pws_string_list, null);
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_ins));
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// A background drawable is set along with outside-touchable so that touches outside the
		// content can dismiss the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		showAtLocation(parent, Gravity.RIGHT, 0, 0);
		update();

		ListView list = ViewHolder.get(view, R.id.string_list);
		list.setAdapter(new ArrayAdapter(context, R.layout.item_string_list,
				listData));
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes directly into listData, because the adapter wraps that array;
				// the popup closes only after the callback returns.
				callBack.back(position);
				StringListPW.this.dismiss();
			}
		});

	}

	public interface CallBack {
		void back(int position);
	}

}
