/*
 * Shows the user's delivery addresses in a list and tracks one selected address, userAddr, which
 * onBackPressed returns to the caller with result code 1. The list is loaded from the order
 * service on creation. Adding or editing opens EditAddrActivity with request code 3; its result
 * either triggers a full reload (code 1) or swaps in one edited entry (code 2). Setting a default
 * and deleting go through the same service, and each success rewrites the shared userAddrs list
 * and pushes it to the adapter, so the list and the selection stay in step.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.UserAddrAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.UserAddr;
import com.pelvano.zeropurchase.response.AddressResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 地址
 */
@ContentView(R.layout.ac_user_addr)
public class UserAddrActivity extends BaseActivity {

	@ViewInject(R.id.header_title)						TextView title;
	@ViewInject(R.id.header_right)						TextView right;

	@ViewInject(R.id.addr_list)							ListView addrList;

	private UserAddrAdapter adapter;
	/**
	 * Shared by every callback; myAddress appends to it, so a caller that wants a fresh load must
	 * clear it first.
	 */
	private List<UserAddr> userAddrs = new ArrayList<UserAddr>();
	/**
	 * The address returned to the caller; null until a default is found or one is chosen or
	 * edited, and reset to null when it is deleted.
	 */
	private UserAddr userAddr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		title.setText("收货地址");
		right.setText("添加");
		adapter = new UserAddrAdapter(this);
		addrList.setAdapter(adapter);
		myAddress();
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick(R.id.header_right)
	void right(View v){
		// Passing null opens the editor with no "userAddr" extra, that is, for a new address.
		editAddr(null);
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("userAddr", userAddr);
		setResult(1, data);
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the back key is consumed here; every other key returns false without reaching the
		// superclass handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back(null);
			flag = true;
		}
		return flag;
	}

	private void myAddress() {
		CollectionHelper.getInstance().getOrderManagerDao().myAddress(userId, sessionId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case CallBackHandler.OK:
						AddressResponse response = (AddressResponse) msg.obj;
						// Appends rather than replaces, which is why onActivityResult clears the
						// list before calling this again.
						userAddrs.addAll(response.result);
						adapter.setListData(userAddrs);
						// Takes the first address the server flags with isDefault == 1 as the
						// selection; if none is flagged, userAddr keeps its previous value.
						for(UserAddr item : userAddrs)
							if(item.isDefault == 1){
								userAddr = item;
								break;
							}
						// A lone address is made default automatically; setDefault does nothing if
						// it already has isDefault == 1.
						if(userAddrs.size() == 1)
							setDefault(userAddrs.get(0));
						break;
				}
			}
		});
	}

	public void setDefault(final UserAddr item){
		// The selection moves at once, before the server confirms, while the flags below change
		// only on success.
		if(item.isDefault != 1) {
			userAddr = item;
			startProgress(this);
			CollectionHelper.getInstance().getOrderManagerDao().setDefaultAddress(item.id,sessionId, new CallBackHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					cancleProgress();
					switch (msg.what){
						case CallBackHandler.OK:
							// Clears every flag and sets only the matching id; for example, with
							// ids 3, 7 and 9 and item 7, only 7 ends with isDefault == 1.
							for(UserAddr userAddr : userAddrs){
								userAddr.isDefault = 0;
								if(userAddr.id == item.id)
									userAddr.isDefault = 1;
							}
							adapter.setListData(userAddrs);
							break;
					}
				}
			});
		}
	}

	public void editAddr(UserAddr item){
		Intent intent = new Intent(this, EditAddrActivity.class);
		if(item != null)
			intent.putExtra("userAddr", item);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 3){
			if(resultCode == 1){
				this.userAddrs.clear();
				myAddress();
			} else if (resultCode == 2) {
				UserAddr item = (UserAddr) data.getSerializableExtra("userAddr");
				// Replaces each entry whose id matches, since the loop has no break, and makes the
				// edited copy the selection.
				for(int i=0;i<userAddrs.size();i++)
					if(userAddrs.get(i).id == item.id) {
						userAddr = item;
						userAddrs.set(i, item);
					}
				adapter.setListData(userAddrs);
			}
		}
	}

	public void deleteAddr(final long id){
		startProgress(this);
		CollectionHelper.getInstance().getOrderManagerDao().deleteAddress(id, sessionId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what){
					case CallBackHandler.OK:
						SCToastUtil.showToast(context, "已删除");
						// Removes only the first entry with this id, using the iterator so the
						// list can change during the loop.
						for(Iterator<UserAddr> iterator = userAddrs.iterator(); iterator.hasNext();){
							UserAddr item = iterator.next();
							if(item.id == id) {
								iterator.remove();
								break;
							}
						}
						adapter.setListData(userAddrs);
						// The selection is cleared once no addresses remain or when it was deleted.
						if(userAddrs.size() == 0 || userAddr != null && userAddr.id == id)
							userAddr = null;
						break;
				}
			}
		});
	}
}
