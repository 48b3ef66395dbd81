/*
 * Shows the user's product evaluations, each with product image, rating label, text, optional
 * picture grid, send time and optional reply. The list comes from setListData, which triggers a
 * rebind. Tapping a picture in a row's grid opens BigImagesActivity with all of that evaluation's
 * pictures.
 */
package com.pelvano.zeropurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.ViewHolder;
import com.pelvano.views.MyGridView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.BigImagesActivity;
import com.pelvano.zeropurchase.model.GoodsEvaluate;

import java.util.Arrays;
import java.util.List;

public class MyEvaluationAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsEvaluate> listData;

	public MyEvaluationAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept as given; callers replace it through this method so the view is refreshed.
	 */
	public void setListData(List<GoodsEvaluate> listData) {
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
	public GoodsEvaluate getItem(int position) {
		// A position equal to the list size yields null; getView reads fields of the item without
		// a null check.
		return listData == null || listData.size() == position ? null : listData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_evaluation, null);
		}
		ImageView goods_image = ViewHolder.get(convertView, R.id.goods_image);
		TextView goods_name = ViewHolder.get(convertView, R.id.goods_name);
		TextView goods_evaluate = ViewHolder.get(convertView, R.id.goods_evaluate);
		TextView evaluation_content = ViewHolder.get(convertView, R.id.evaluation_content);
		MyGridView evaluate_pics_grid = ViewHolder.get(convertView, R.id.evaluate_pics_grid);
		TextView evaluation_send_time = ViewHolder.get(convertView, R.id.evaluation_send_time);
		TextView evaluation_reply = ViewHolder.get(convertView, R.id.evaluation_reply);
		final GoodsEvaluate item = getItem(position);
		android.view.ViewGroup.LayoutParams para = goods_image.getLayoutParams();
		para.height = (int) (BaseActivity.W * (60f / 540f));
		para.width = (int) (BaseActivity.W * (60f / 540f));
		goods_image.setLayoutParams(para);
		// Every occurrence of "YM0000" in the image URL is replaced with "240X240" before loading.
		YiMiApplication.bitmapUtils.display(goods_image, item.goodsImage.replace("YM0000", "240X240"));
		goods_name.setText(item.goodsName);
		// Only types 0, 1 and 2 set the label; any other value sets neither text nor background on
		// this row.
		if (item.type == 0) {
			goods_evaluate.setText("差评");
			goods_evaluate.setBackgroundResource(R.drawable.btn_bg_black_4d5_radius);
		} else if (item.type == 1) {
			goods_evaluate.setText("中评");
			goods_evaluate.setBackgroundResource(R.drawable.btn_bg_glod_radius);
		} else if (item.type == 2) {
			goods_evaluate.setText("好评");
			goods_evaluate.setBackgroundResource(R.drawable.btn_bg_red_radius);
		}
		evaluation_content.setText(item.content);
		// The grid is hidden first so a reused row does not keep pictures from an earlier item; it
		// is shown again only when pics is non-empty.
		evaluate_pics_grid.setVisibility(View.GONE);
		if (!item.pics.isEmpty()) {
			evaluate_pics_grid.setVisibility(View.VISIBLE);
			EvaluatePicAdapter adapter = new EvaluatePicAdapter(context);
			evaluate_pics_grid.setAdapter(adapter);
			// pics holds comma-separated entries, so "a.jpg,b.jpg" gives a grid of two cells; a
			// new EvaluatePicAdapter is built on each bind.
			adapter.setListData(Arrays.asList(item.pics.split(",")));
			// Any tap opens the same screen with the whole comma-separated pics string; the tapped
			// position is not passed.
			evaluate_pics_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, BigImagesActivity.class);
					intent.putExtra("images", item.pics);
					context.startActivity(intent);
				}
			});
		}
		// Only the first 16 characters of sendTime are shown, so it must be at least that long.
		evaluation_send_time.setText(item.sendTime.substring(0, 16));
		// The reply view is shown only when isReply is 1, but its text is set in both cases.
		if (item.isReply == 1) {
			evaluation_reply.setVisibility(View.VISIBLE);
		} else {
			evaluation_reply.setVisibility(View.GONE);
		}
		evaluation_reply.setText(item.reply);
		return convertView;
	}
}
