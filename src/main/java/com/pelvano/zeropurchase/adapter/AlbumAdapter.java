/*
 * Lists image paths as square thumbnails and lets the user tick some of them, keeping the ticked
 * positions in the public indexList. Each click toggles one row and then calls setCompleteTV on
 * the AlbumActivity. maxSize caps size plus the ticked count, and 0 means there is no such cap.
 */
package com.pelvano.zeropurchase.adapter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pelvano.activity.BaseActivity;
import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.AlbumActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	private List<String> listData; // listData数据集合
	public List<Integer> indexList = new ArrayList<Integer>();// 存储已选的图片的位置
	private AlbumActivity context;// 上下文环境

	private int size = 0;
	private int maxSize = 0;

	private BitmapDisplayConfig displayConfig;

	public AlbumAdapter(AlbumActivity context, int size, int maxSize) {
		this.context = context;
		this.size = size;
		this.maxSize = maxSize;
		// The placeholder shown while a thumbnail loads is decoded once here from ic_empty and
		// shared by all rows.
		displayConfig = new BitmapDisplayConfig();
		displayConfig
				.setLoadingDrawable(new BitmapDrawable(BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.ic_empty)));

	}

	public void setListData(List<String> listData) {
		this.listData = listData;
		this.notifyDataSetChanged();// 刷新列表
	}

	public int getCount() { // 获取数据长度
		return listData == null ? 0 : listData.size();
	}

	public String getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each click listener
		// below captures this row's own logo and tick views.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_shop_images, null);
		final ImageView logo = ViewHolder.get(view, R.id.shop_images_logo);// 图片logo视图
		final ImageView select = ViewHolder
				.get(view, R.id.shop_images_select);// 选中图标
		LayoutParams para;

		para = logo.getLayoutParams();// 得到布局方式
		para.height = (int) (BaseActivity.W * (245f / 1080f));// 图片高度
		para.width = (int) (BaseActivity.W * (245f / 1080f));// 图片宽度
		logo.setLayoutParams(para);// 设置布局方式

		logo.setTag(position);// 设置标签,获取图片位置

		select.setVisibility(View.GONE);// 默认不显示
		// The tick is derived from indexList on each bind, so a rebuilt row shows its earlier
		// selection.
		if (indexList.contains(position)) {
			select.setVisibility(View.VISIBLE);
		}

		YiMiApplication.bitmapUtils.display(logo, getItem(position),
				displayConfig);// 显示图片

		logo.setOnClickListener(new View.OnClickListener() {// 绑定图片点击事件

			@Override
			public void onClick(View v) {// 如果图片被点击
				int _position = (Integer) logo.getTag();// 获取图片位置
				if (select.getVisibility() != View.GONE) {// 如果之前已被选中
					select.setVisibility(View.GONE);
					// item is an Integer, so remove(Object) removes by value. The break ends the
					// for-each right after the removal, which its iterator would otherwise reject.
					for (Integer item : indexList) {
						if (item == _position) {
							indexList.remove(item);// 删除位置
							break;
						}
					}
				} else {// 如果之前没有被选中
					// The cap of four is checked first. After that, when maxSize is set, size plus
					// the picks must stay below it: size 3 with maxSize 5 allows two picks. Either
					// toast returns without calling setCompleteTV.
					if (indexList.size() == 4) {// 图片最多四张
						SCToastUtil.showToast(context, "请一次上传4张图片");
						return;
					} else if (maxSize != 0
							&& indexList.size() + size == maxSize) {
						SCToastUtil.showToast(context, "您已选完" + maxSize + "张图片");
						return;
					}
					select.setVisibility(View.VISIBLE);// 显示选中图标
					indexList.add(_position);// 存入集合
				}
				context.setCompleteTV();// 设置完成菜单
			}
		});

		return view;
	}
}
