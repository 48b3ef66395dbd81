/*
 * Shows every device image whose file is not empty in a selectable grid, then broadcasts the
 * chosen paths when the user finishes. The caller passes size, the number already picked, and
 * maxSize, the pick limit, in the starting intent. Both values go to AlbumAdapter and to the
 * counter on the done button. buildImagesBucketList fills cameraImages from MediaStore once, in
 * onCreate. complete joins the paths at the adapter's selected indexes into one comma-separated
 * string and sends it in a productImages broadcast.
 */
package com.pelvano.zeropurchase.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.AlbumAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@ContentView(R.layout.ac_album)
public class AlbumActivity extends BaseActivity {
	@ViewInject(R.id.camera)
	GridView camera;
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.images_complete)
	TextView complete;

	private List<String> cameraImages = new ArrayList<String>();
	private AlbumAdapter adapter;
	private ContentResolver cr;
	/**
	 * When maxSize is 0, the done button shows no counter.
	 */
	private int size = 0,maxSize=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		title.setText("相册");
		size = getIntent().getIntExtra("size", 0);
		maxSize = getIntent().getIntExtra("maxSize", 0);
		adapter = new AlbumAdapter(this, size, maxSize);
		// Images loaded through the shared bitmapUtils pause during flings but keep loading during
		// ordinary touch scrolling.
		camera.setOnScrollListener(new PauseOnScrollListener(
				YiMiApplication.bitmapUtils, false, true));
		camera.setAdapter(adapter);
		if(maxSize==0){
			complete.setText("完成");
		}else{
			complete.setText("完成（"+size+"/"+maxSize+"）");
		}
		
		// The resolver has to be set before buildImagesBucketList runs its query.
		cr = context.getContentResolver();
		buildImagesBucketList();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 收集全部图片路径（最新的在前）
	private void buildImagesBucketList() {
		final String[] projection = { Media._ID, Media.BUCKET_ID,
				Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME };

		// 全部图片
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		// An empty result skips the loop, so the adapter gets an empty list.
		if (cur.moveToFirst()) {
			int photoPathIndex;
			photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
			do {
				String path = cur.getString(photoPathIndex);
				File file = new File(path);
				// File.length returns 0 for a missing file as well as for an empty one, so
				// MediaStore rows that point to absent files are dropped.
				if (file.length() != 0) {
					cameraImages.add(path);
				}
				
			} while (cur.moveToNext());
		}
		cur.close();
		// The query gives no sort order, so reversing places the rows returned last at the front
		// of the grid.
		Collections.reverse(cameraImages);
		adapter.setListData(cameraImages);
	}
	
	public void setCompleteTV(){
		if(maxSize==0){
			complete.setText("完成");
		}else{
			// The label counts earlier picks plus the current selection; for example, size 2 with
			// 3 selected and maxSize 9 shows 完成（5/9）.
			complete.setText("完成（"+(size+adapter.indexList.size())+"/"+maxSize+"）");
		}
		
	}
	@OnClick(R.id.images_complete)
	void complete(View v) {
		Intent intent = new Intent("productImages");
		String images = "";
		// With nothing selected, the broadcast carries an empty string.
		if(adapter.indexList.size()>0){//如果有选中图片给出返回数据
			images = adapter.getItem(adapter.indexList.get(0));
			for (int i = 1; i < adapter.indexList.size(); i++) {
				images += ("," + adapter.getItem(adapter.indexList.get(i)));
			}
		}
		intent.putExtra("images", images);
		sendBroadcast(intent);
		adapter.indexList.clear();
		finish();
	}
}
