/*
 * Shows a list of image URLs as full-width pictures whose height follows each bitmap's own
 * proportions. getView inflates a row, hides its name label, sizes the image as a BaseActivity.W
 * square and starts a load through the shared YiMiApplication.bitmapUtils; the load callback then
 * resizes the image view and sets the bitmap.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;

public class GoodsPicsAdapter extends BaseListAdapter<String> {
	private Context context;

	public GoodsPicsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A new row is inflated on every call and convertView is ignored, so the async callback
		// below only ever resizes the view built for this position.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_home_top, null);
		final ImageView activityImage = ViewHolder.get(convertView, R.id.home_top_image);
		TextView homeTopName = ViewHolder.get(convertView, R.id.home_top_name);
		String item = getItem(position);
		homeTopName.setVisibility(View.GONE);
		// Until the load completes, the image holds a square of BaseActivity.W on each side.
		android.view.ViewGroup.LayoutParams para = activityImage.getLayoutParams();
		para.height = BaseActivity.W;
		para.width = BaseActivity.W;
		activityImage.setLayoutParams(para);
		YiMiApplication.bitmapUtils.display(activityImage, item, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				// Scale the image height to keep the bitmap's aspect ratio at full width
				android.view.ViewGroup.LayoutParams para = activityImage.getLayoutParams();
				// With BaseActivity.W at 540 and an 800x1200 bitmap, the height becomes 540 * 1.5
				// = 810; the float cast stops integer division from giving 1.
				para.height = (int) (BaseActivity.W * ((float) bitmap.getHeight() / bitmap.getWidth()));
				para.width = BaseActivity.W;
				activityImage.setLayoutParams(para);
				activityImage.setImageBitmap(bitmap);
			}


			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
			}
		});
		return convertView;
	}
}
