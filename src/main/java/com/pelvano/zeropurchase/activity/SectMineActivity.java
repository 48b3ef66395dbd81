/*
 * Shows the signed-in user's profile page: avatar, name and balance, a set of shortcuts to other
 * account screens, and a list of links fetched from the server. onResume reads the user from
 * UserInfoDB by the inherited userId. If that path throws NullPointerException, it fetches the
 * user from the server, caches it with updateUser and renders it through the same showUserInfo.
 * The link list is fetched once in onCreate into an AboutAdapter, and tapping an item opens
 * WebActivity. Screens started with request code 5 can return result 1, which this activity turns
 * into a "gotoHome" broadcast.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.views.MyListView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.AboutAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.db.UserInfoDB;
import com.pelvano.zeropurchase.model.AboutItem;
import com.pelvano.zeropurchase.model.UserInfo;
import com.pelvano.zeropurchase.response.AboutItemListResponse;
import com.pelvano.zeropurchase.response.LoginResponse;

@ContentView(R.layout.ac_sect_mine)
public class SectMineActivity extends BaseActivity {
	@ViewInject(R.id.sv)ScrollView sv;
	
	@ViewInject(R.id.user_logo)ImageView userLogo;
	@ViewInject(R.id.user_logo_src)ImageView userLogoSrc;
	@ViewInject(R.id.user_name)TextView userName;
	@ViewInject(R.id.user_money)TextView userMoney;
	@ViewInject(R.id.my_purse)ImageView myPurse;
	
	@ViewInject(R.id.about_list)MyListView aboutList;
	/**
	 * Filled asynchronously by gywmLinkList; the item click listener reads entries from it by
	 * position.
	 */
	private AboutAdapter adapter;
	/**
	 * Set either from the local database in onResume or from the server in loadUserInfo, and read
	 * by showUserInfo.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before any @ViewInject field is touched, because the sizing below
		// dereferences those fields.
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		
		ViewGroup.LayoutParams paraLogo = userLogo.getLayoutParams();
		// Sizes scale the inherited screen width W against a 1080-wide layout: with W=720 the
		// avatar becomes 150*720/1080 = 100 px square.
		paraLogo.width = (int) (W * (150f / 1080f));
		paraLogo.height = (int) (W * (150f / 1080f));
		userLogo.setLayoutParams(paraLogo);
		// Both avatar views get the same LayoutParams object, so the overlay image always has the
		// avatar's size.
		userLogoSrc.setLayoutParams(paraLogo);
		
		ViewGroup.LayoutParams paraPurse = myPurse.getLayoutParams();
		// Same scaling for the purse button: with W=720 it becomes 148 x 53 px, since 80*720/1080
		// = 53.3 is truncated by the int cast.
		paraPurse.width = (int) (W * (222f / 1080f));
		paraPurse.height = (int) (W * (80f / 1080f));
		myPurse.setLayoutParams(paraPurse);
		
		adapter = new AboutAdapter(this);
		aboutList.setAdapter(adapter);
		aboutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position; the link's name and url travel to WebActivity as
				// the "webTitle" and "webUrl" extras.
				AboutItem item = (AboutItem) adapter.getItem(arg2);
				Intent intent = new Intent(context,WebActivity.class);
				intent.putExtra("webTitle", item.name);
				intent.putExtra("webUrl", item.url);
				startActivity(intent);
			}
		});
		gywmLinkList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The lookup runs on every resume, so changes stored in UserInfoDB while another screen
		// was open are picked up on return.
		try {
			userInfo = UserInfoDB.getInstance(context).getUserInfo(userId);
			showUserInfo();
		} catch (NullPointerException e) {
			loadUserInfo();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void loadUserInfo(){
		CollectionHelper.getInstance().getLoginDao().getUser(userId, sessionId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message message) {
				// Only the OK code is handled; other codes get nothing beyond super.handleMessage.
				super.handleMessage(message);
				switch (message.what) {
				case CallBackHandler.OK:
					LoginResponse response = (LoginResponse) message.obj;
					userInfo = response.result;
					// Storing the fetched user lets later resumes find it locally and skip this
					// request.
					UserInfoDB.getInstance(context).updateUser(userInfo);
					showUserInfo();
					break;
				}
			}
		});
	}
	
	private void showUserInfo(){
		// An empty image string falls back to the bundled user_logo drawable, which is set as the
		// background rather than the image.
		if (userInfo.image.length() != 0) {
			YiMiApplication.bitmapUtils.display(userLogo, userInfo.image);
		} else {
			userLogo.setBackgroundResource(R.drawable.user_logo);
		}
		userName.setText(userInfo.realName);
		// Always shows two decimals, so a balance of 3.5 displays as "3.50".
		userMoney.setText(String.format("%.2f", userInfo.money));
		// Returns the page to the top after the header is filled.
		sv.scrollTo(0, 0);
	}

	/**
	 * One handler serves all shortcuts; user_logo and mine_account_relative both open
	 * UserInfoActivity.
	 */
	@OnClick({R.id.user_logo,R.id.mine_account_relative,R.id.my_purse, R.id.mine_order_relative,
		R.id.mine_collect_relative, R.id.mine_stamp_relative,
		R.id.mine_comment_relative, R.id.mine_addr_relative,
		R.id.mine_pass_relative, R.id.mine_report_relative, R.id.logout_btn})
	void btnClick(View view) {
		switch (view.getId()) {
		case R.id.user_logo:
		case R.id.mine_account_relative:
			startActivity(new Intent(SectMineActivity.this, UserInfoActivity.class));
			break;

		case R.id.my_purse:
			startActivity(new Intent(SectMineActivity.this, MyPurseActivity.class));
			break;
		case R.id.mine_order_relative:
			startActivity(new Intent(SectMineActivity.this, OrderListActivity.class));
			break;
			
		case R.id.mine_collect_relative:
			// Request code 5 sends this screen's result through onActivityResult; only the collect
			// and stamp shortcuts use it.
			startActivityForResult(new Intent(SectMineActivity.this, CollectGoodsActivity.class),5);
			break;
			
		case R.id.mine_comment_relative:
			startActivity(new Intent(SectMineActivity.this, EvaluateListActivity.class));
			break;
			
		case R.id.mine_addr_relative:
			startActivity(new Intent(SectMineActivity.this, UserAddrActivity.class));
			break;
			
		case R.id.mine_pass_relative:
			startActivity(new Intent(SectMineActivity.this, ModifyPassActivity.class));
			break;
			
		case R.id.mine_report_relative:
			startActivity(new Intent(SectMineActivity.this, ReportListActivity.class));
			break;
			
		case R.id.logout_btn:
			// Logout is not carried out here; the code only broadcasts the "logout" action for
			// whatever receiver listens for it.
			sendBroadcast(new Intent("logout"));
			break;
		case R.id.mine_stamp_relative:
			startActivityForResult(new Intent(SectMineActivity.this, MyStampActivity.class),5);
			break;
		}
	}

	private void gywmLinkList(){
		CollectionHelper.getInstance().getGoodsManagerDao().gywmLinkList(new CallBackHandler(this){
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case CallBackHandler.OK:
					AboutItemListResponse response = (AboutItemListResponse) message.obj;
					adapter.setListData(response.result);
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 5 with result 1 triggers anything; every other result is ignored.
		if(requestCode == 5 && resultCode == 1){
			//回到主页
			sendBroadcast(new Intent("gotoHome"));
		}
	}
	
}
