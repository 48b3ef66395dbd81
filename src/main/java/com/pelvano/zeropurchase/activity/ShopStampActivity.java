/*
 * Lists the stamp batches of the shop given by the "shopId" extra and lets the user claim one by
 * tapping it. A tap on a batch whose doleNum equals countNum only shows a toast. Otherwise the
 * tapped item and its position are kept in fields, and getStamp sends the claim with userId and
 * sessionId. On success the kept item's doleNum rises by one and is written back into stampItems
 * at the kept position. The adapter is then handed the list again so the count refreshes.
 */
package com.pelvano.zeropurchase.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.StampAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.StampItem;
import com.pelvano.zeropurchase.response.StampItemListResponse;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_stamp)
public class ShopStampActivity extends BaseActivity {
	@ViewInject(R.id.header_title)TextView title;

	@ViewInject(R.id.stamp_list)ListView stampList;
	private StampAdapter adapter;
	
	private long shopId = 0l;
	/**
	 * Shared with getStamp's callback, which reads this and stampItem when the reply arrives, not
	 * when the request was sent.
	 */
	private int selectedPosition = 0;
	private StampItem stampItem;
	private List<StampItem> stampItems = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("店铺邮票");
		
		shopId = getIntent().getLongExtra("shopId", 0l);
		
		adapter = new StampAdapter(this);
		stampList.setAdapter(adapter);
		stampList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				stampItem = (StampItem) adapter.getItem(arg2);
				// With countNum 50 and doleNum 50 only the toast appears; with doleNum 49 the
				// claim request is sent.
				if(stampItem.doleNum == stampItem.countNum){
					SCToastUtil.showToast(context, "已领完");
				}else{
					selectedPosition = arg2;
					getStamp();
				}
			}
		});
		// The batch list is loaded once, in onCreate; nothing reloads it afterwards.
		findShopStampBatchList();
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

	private void findShopStampBatchList(){
		startProgress(this);
		CollectionHelper.getInstance().getAppManagerDao().findShopStampBatchList(shopId,sessionId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				cancleProgress();
				switch (message.what) {
				case CallBackHandler.OK:
					StampItemListResponse response = (StampItemListResponse) message.obj;
					// Appended to the existing list, which starts empty and is filled only by this
					// single load.
					stampItems.addAll(response.result);
					adapter.setListData(stampItems);
					break;
				}
			}
		});
	}
	
	private void getStamp(){
		startProgress(this);
		CollectionHelper.getInstance().getAppManagerDao().getStamp(userId, sessionId,stampItem.id, new CallBackHandler(this){
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				cancleProgress();
				switch (message.what) {
				case CallBackHandler.OK:
					SCToastUtil.showToast(context, "领取成功");
					// The count is raised locally; the batch list is not fetched again after a
					// claim.
					stampItem.doleNum ++;
					
					// Writes the updated item back at the tapped position before the adapter is
					// refreshed with the whole list.
					stampItems.set(selectedPosition, stampItem);
					adapter.setListData(stampItems);
					break;
				}
			}
		});
	}
	

}
