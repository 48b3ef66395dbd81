/*
 * Hosts the app's bottom-tab shell: a two-cell grid picks which child activity is embedded in the
 * container, either the home page or the mine page. Tab taps, onResume, onActivityResult and three
 * broadcasts ("logout", "gotoHome", "gotoMine") all end in initialActivity, which swaps the
 * child's window into the container. The fields tranActivity, firstEntry and _position are shared
 * by all of these paths to remember the current page and whether the user must be fetched first.
 * The first time the mine page is opened, fetchUser runs first, and the page is shown only after
 * the server answers OK. A second back press within two seconds exits the process.
 */
package com.pelvano.zeropurchase.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.MainGridAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.db.UserInfoDB;
import com.pelvano.zeropurchase.model.BottomItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：主界面容器
 */
@ContentView(R.layout.ac_main_group)
public class MainGroupActivity extends ActivityGroup {
	/**
	 * 主界面按钮容器
	 */
	@ViewInject(R.id.conn_grid)
	GridView connGrid;
	/**
	 * 主界面容器
	 */
	@ViewInject(R.id.conn_container)
	LinearLayout container;
	/**
	 * 底部按钮集合
	 */
	private List<BottomItem> bottomItems = new ArrayList<BottomItem>();
	/**
	 * 适配器
	 */
	private MainGridAdapter adapter;
	/**
	 * 底部按钮界面集合
	 */
	private Integer[] imageIndexs = new Integer[]{
			R.drawable.sect_home_selector,//首页
			R.drawable.sect_mine_selector,//我
	};
	/**
	 * 底部按钮名称集合
	 */
	private String[] imageNames = new String[]{
			"首页","我"
	};
	/**
	 * 按钮对应界面集合
	 */
	private SparseArray <Class<? extends Activity>> classes = new SparseArray <Class<? extends Activity>>();
	/**
	 * 是否需要重新加载
	 */
	private int tranActivity = 0;
	/**
	 * 是否是第一次进来
	 */
	private boolean firstEntry = true;
	/**
	 * 布局参数
	 */
	private LinearLayout.LayoutParams lp;
	/**
	 * 用户ID
	 */
	private long userId = 0;
	/**
	 * 用户凭证
	 */
	private String sessionId = "";
	/**
	 * 双击标识
	 */
	private long exitTime = 0;
	/**
	 * 退出广播
	 */
	private LogoutReceiver myReceiver;
	/**
	 * 监听界面回到首页
	 */
	private GotoHomeReceiver goHomeReceiver;
	/**
	 * 监听界面回到我的
	 */
	private GotoMineReceiver goMineReceiver;
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 当前位置
	 */
	private int _position = 0;

	/**
	 * Keys in classes are the drawable ids from imageIndexs, so imageIndexs, imageNames and
	 * getClasses() must stay the same length and in the same order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		ViewUtils.inject(this);
		context = getBaseContext();
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		adapter = new MainGridAdapter(this);
		connGrid.setAdapter(adapter);
		// With two classes, this builds two bottom items and maps sect_home_selector to
		// SectHomeActivity and sect_mine_selector to SectMineActivity.
		for (int i = 0; i < getClasses().length; i++) {
			BottomItem item = new BottomItem(imageIndexs[i], imageNames[i]);
			bottomItems.add(item);
			classes.put(imageIndexs[i], getClasses()[i]);
		}
		adapter.setListData(bottomItems);
		connGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the tab that is already selected does nothing, so the page is not
				// rebuilt.
				if (adapter.getSelected() != position) {
					adapter.setSelected(position);
					switch (position) {
						case 0:
							// tranActivity records the visible page so that onResume knows whether
							// to reload the mine page.
							tranActivity = 0;
							initialActivity(0);
							break;
						case 1:
							tranActivity = 1;
							// The first visit to the mine page waits for fetchUser, which calls
							// initialActivity(1) only on an OK reply.
							if (firstEntry) {
								firstEntry = false;
								fetchUser();
							} else {
								initialActivity(1);
							}
							break;

						default:
							break;
					}
				}
			}
		});
		// The home page is shown at start-up without a tap, and its cell is highlighted to match.
		tranActivity = 0;
		_position = 0;
		adapter.setSelected(0);
		initialActivity(0);
		// The three receivers are registered here and released in unregister, which runs from
		// onDestroy or just before System.exit.
		myReceiver = new LogoutReceiver();
		registerReceiver(myReceiver, new IntentFilter("logout"));
		goHomeReceiver = new GotoHomeReceiver();
		registerReceiver(goHomeReceiver, new IntentFilter("gotoHome"));
		goMineReceiver = new GotoMineReceiver();
		registerReceiver(goMineReceiver, new IntentFilter("gotoMine"));
	}
	@Override
	public void onResume() {
		super .onResume();
		// Login state is reread on every resume, so a login or logout made in another screen is
		// picked up here.
		userId = PreferenceUtil.readLongValue(context,"userId");
		sessionId = PreferenceUtil.readStringValue(context,"sessionId");
		if(userId != 0){
			// A logged-in user who left from the mine page gets that page rebuilt with the fresh
			// credentials.
			if (tranActivity == 1) {
				initialActivity(1);
			}
		}else{
			// With userId 0, firstEntry is reset so the next visit to the mine page fetches the
			// user again, and the highlight is put back on the last shown page.
			firstEntry = true;
			adapter.setSelected(_position);
		}
	}

	@Override
	protected void onDestroy() {
		super .onDestroy();
		unregister();
	}

	/**
	 * 设置跳转界面
	 */
	@SuppressWarnings("unchecked")
	private Class<? extends Activity>[] getClasses() {
		return new Class[]{SectHomeActivity.class,SectMineActivity.class};
	}

	/**
	 * 获取用户信息
	 */
	private void fetchUser(){
		// The progress indicator is dismissed in the callback for every reply. Only an OK reply
		// registers the device and shows the mine page.
		com.pelvano.activity.BaseActivity.startProgress(this);
		CollectionHelper.getInstance().getLoginDao().getUser(userId, sessionId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				com.pelvano.activity.BaseActivity.cancleProgress();
				switch(msg.what) {
					case CallBackHandler.OK:
						updateDevice();
						initialActivity(1);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
     * 更新设备信息
     */
    private void updateDevice(){
        // Sends the stored channelId together with the credentials. The reply is not acted on,
        // whatever it is.
        CollectionHelper.getInstance().getAppManagerDao().updateDevice(userId, sessionId,
				PreferenceUtil.readStringValue(context,"channelId"), new CallBackHandler(this){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CallBackHandler.OK:
                        break;
                    default:
                        break;
                }
            }
        });
    }

	/**
	 * 跳转界面
	 */
	private void initialActivity(int position) {
		// The page is looked up through its drawable id. For position 1 this is
		// sect_mine_selector, which maps to SectMineActivity.
		_position = position;
		Intent i = new Intent(MainGroupActivity.this, classes.get(imageIndexs[position]));
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The old child view is removed first, so the container only ever holds one page.
		container.removeAllViews();
		// The drawable id, as a string, is the activity id in the local manager, so each tab
		// reuses one embedded activity. SINGLE_TOP lets an existing instance receive the intent
		// instead of being recreated.
		Window w = getLocalActivityManager().startActivity( "" + imageIndexs[position], i);
		View wd = w.getDecorView();
		container.addView(wd, lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child result of 1, whatever the request code, rebuilds the mine page.
		if (resultCode == 1) {
			initialActivity(1);
		}
	}

	/**
	 * 退出登陆广播
	 */
	private class LogoutReceiver  extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			// Removes the local user record, then stores userId 0 and an empty sessionId. onResume
			// treats userId 0 as logged out.
			UserInfoDB.getInstance(context).deleteUser(userId);
            userId = 0;
            sessionId = "";
            PreferenceUtil.saveLongValue(context,"userId",userId);
            PreferenceUtil.saveStringValue(context,"sessionId",sessionId);
			tranActivity = 0;
			_position = 0;
			firstEntry = true;
			adapter.setSelected(0);
			initialActivity(0);
		}
	}

	/**
	 * 首页广播
	 */
	private class GotoHomeReceiver  extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			// Returns to the home page and sets firstEntry, so the next visit to the mine page
			// fetches the user again.
			tranActivity = 0;
			_position = 0;
			firstEntry = true;
			adapter.setSelected(0);
			initialActivity(0);
		}
	}

	/**
	 * 我的广播
	 */
	private class GotoMineReceiver  extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			// Works like tapping the mine tab, except that it runs even when that tab is already
			// selected.
			_position = 1;
			adapter.setSelected(_position);
			tranActivity = 1;
			if (firstEntry) {
				firstEntry = false;
				fetchUser();
			} else {
				initialActivity(1);
			}
		}
	}

	/**
	 * 注销广播
	 */
	private void unregister(){
		// Each receiver field is set to null after it is released, so a second call does not
		// unregister it again.
		if(myReceiver != null){
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		if(goHomeReceiver != null){
			unregisterReceiver(goHomeReceiver);
			goHomeReceiver = null;
		}
		if(goMineReceiver != null){
			unregisterReceiver(goMineReceiver);
			goMineReceiver = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// exitTime starts at 0, so the first press always shows the toast. For example, a
			// press at 10000 ms stores 10000, and a second press at 11500 ms (1500 ≤ 2000) exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				SCToastUtil.showToast(context, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				unregister();
				System.exit(0);
			}
			// Returning true on back key-down stops the event from reaching the default back
			// handling.
			return true;
		}
		return super .dispatchKeyEvent(event);
	}
}
