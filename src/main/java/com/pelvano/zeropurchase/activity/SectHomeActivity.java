/*
 * Home screen that starts the push and update SDKs, then fills a navigation grid, a list of
 * limited-time activities and a paged goods grid. Its requests are chained: adList's reply always
 * triggers navigateList, whose reply always requests the first goods page, while activityList runs
 * on its own. More goods pages are loaded when a touch is released with the ScrollView at its
 * bottom, using the same pagerNo, canUpdate and freeGoods scheme as the search screen. One Handler
 * runs two self-reposting runnables: every 15 s one polls for the latest order notice and shows
 * the notice bar, and every 7 s the other hides it. Both are removed in onDestroy.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.views.MyGridView;
import com.pelvano.views.MyListView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.ActivityListAdapter;
import com.pelvano.zeropurchase.adapter.GoodsListAdapter;
import com.pelvano.zeropurchase.adapter.HomeTopAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeActivity;
import com.pelvano.zeropurchase.model.FreeGoods;
import com.pelvano.zeropurchase.model.FreeNavigate;
import com.pelvano.zeropurchase.response.ActivityListResponse;
import com.pelvano.zeropurchase.response.AdListResponse;
import com.pelvano.zeropurchase.response.FreeGoodsListResponse;
import com.pelvano.zeropurchase.response.NavigateListResponse;
import com.pelvano.zeropurchase.response.TeamOrderNoticeResponse;
import com.pelvano.zeropurchase.utils.AutoAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
@ContentView(R.layout.ac_sect_home)
public class SectHomeActivity extends com.pelvano.activity.BaseActivity {
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.header_back)
	ImageView headerBack;
	@ViewInject(R.id.header_search)
	ImageView headerSearch;	
	@ViewInject(R.id.sv)
	ScrollView sv;
	@ViewInject(R.id.ll)
	LinearLayout ll;
	@ViewInject(R.id.home_product_grid)
	MyGridView homeProductGrid;
	@ViewInject(R.id.home_top_grid)
	MyGridView homeTopGrid;
	@ViewInject(R.id.home_top_list)
	MyListView homeTopList;
	// 小喇叭
	@ViewInject(R.id.notice_linear)
	LinearLayout noticeLinear;
	@ViewInject(R.id.user_logo)
	ImageView userLogo;
	@ViewInject(R.id.user_name)
	TextView userName;
	@ViewInject(R.id.second_before)
	TextView secondBefore;
	// 广告
	@ViewInject(R.id.go_shop_circle_linear)
	LinearLayout circleLinear;
	@ViewInject(R.id.go_shop_viewpager)
	ViewPager viewpager;
	@ViewInject(R.id.ad_relative)
	RelativeLayout adRelative;

	private AutoAd autoAd;
	private HomeTopAdapter homeTopAdapter;
	private ActivityListAdapter activityListAdapter;
	private GoodsListAdapter goodsListAdapter;
	private int pagerNo = 1;
	private List<FreeGoods> freeGoods = new ArrayList<FreeGoods>();
	private boolean canUpdate = true;
	/**
	 * Polling period in milliseconds for the order notice (15 s).
	 */
	private long times = 15 * 1000;
	/**
	 * Period in milliseconds for hiding the notice bar (7 s). It runs on its own clock, not from
	 * the moment the bar was shown.
	 */
	private long finishTimes = 7 * 1000;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself before making the request, so polling continues whatever the reply is
			// and stops only when onDestroy removes it.
			handler.postDelayed(this, times);
			findCurrentOrder();// 查询订单
		}
	};
	private Runnable finishRunnable = new Runnable(){
		@Override
		public void run() {
			// This also repeats, so a notice shown by findCurrentOrder stays visible for anywhere
			// between 0 and 7 s, until the next tick.
			handler.postDelayed(this, finishTimes);
			noticeLinear.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提醒。如需要在其他网络环境下进行更新自动提醒，则请添加该语句
		UmengUpdateAgent.update(this);
		
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		PushAgent.getInstance(context).onAppStart();
		PushManager.getInstance().initialize(this.getApplicationContext());
		// 初始化基本组建
		headerBack.setVisibility(View.INVISIBLE);
		headerSearch.setVisibility(View.VISIBLE);
		autoAd = new AutoAd(context);
		
		// 频道导航
		homeTopAdapter = new HomeTopAdapter(this);
		homeTopGrid.setAdapter(homeTopAdapter);
		// Each navigation item opens WebActivity with the item's name as title and its url.
		homeTopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				FreeNavigate fn = (FreeNavigate) homeTopAdapter.getItem(position);
				Intent it = new Intent(context,WebActivity.class);
				it.putExtra("webTitle", fn.name);
				it.putExtra("webUrl", fn.url);
				context.startActivity(it);
			}
		});
		
		// 限时活动
		activityListAdapter = new ActivityListAdapter(this);
		homeTopList.setAdapter(activityListAdapter);
		// Activity items open WebActivity the same way, with name and url.
		homeTopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				FreeActivity fa = (FreeActivity) activityListAdapter.getItem(position);
				Intent it = new Intent(context,WebActivity.class);
				it.putExtra("webTitle", fa.name);
				it.putExtra("webUrl", fa.url);
				context.startActivity(it);
			}
		});		
		activityList();
				
		// 商品列表
		goodsListAdapter = new GoodsListAdapter(this);
		homeProductGrid.setAdapter(goodsListAdapter);
		// Request code 5 is the one onActivityResult checks for.
		homeProductGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				FreeGoods fg = (FreeGoods)goodsListAdapter.getItem(position);
				Intent intent = new Intent(context,GoodsDetailActivity.class);
				intent.putExtra("goodsId", fg.id);
				startActivityForResult(intent, 5);
			}
		});		
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					// The test is true only when the view is scrolled fully down; e.g. content
					// 3000 px tall in a 1200 px viewport fires at scrollY 1800. Returning false
					// lets the ScrollView still handle the touch.
					if (sv.getScrollY() == ll.getHeight()- sv.getHeight()) {
						pagerNo += 1;
						searchFreeGoodsList();// 查询商品
					}
				}
				return false;
			}
		});

		//加载广告及导航
		adList();
		// The avatar is a square one twelfth of the width W; e.g. W = 720 gives 60 px per side.
		ViewGroup.LayoutParams ppp = userLogo.getLayoutParams();
		ppp.height = (int)(W * (1/12f));
		ppp.width = (int)(W * (1/12f));
		userLogo.setLayoutParams(ppp);
		
		// 小喇叭相关
		handler.postDelayed(finishRunnable, finishTimes);//小喇叭出现后几秒后消失
		// The bar starts hidden, the first repeating poll is scheduled 15 s out, and the next call
		// polls once right away.
		noticeLinear.setVisibility(View.GONE);
		handler.postDelayed(runnable, times);
		findCurrentOrder();// 执行小喇叭相关
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing both runnables stops the repeating posts, which would otherwise keep touching
		// this activity's views after it is destroyed.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(finishRunnable);
	}
	
	/**
	 * 搜索动作
	 */
	@OnClick(R.id.header_search)
	void search(View v){
		startActivity(new Intent(this, SearchGoodsActivity.class));
	}

	/**
	 * 广告栏的查询-返回后直接查询导航条目
	 */
	private void adList() {
		CollectionHelper.getInstance().getAppManagerDao().adList(new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CallBackHandler.OK:
					AdListResponse response = (AdListResponse) msg.obj;
					// The banner is hidden first and shown again only when at least one ad came
					// back.
					adRelative.setVisibility(View.GONE);
					if (response.result.size() > 0) {
						adRelative.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams para = viewpager.getLayoutParams();
						para.width = W;
						// The pager height is 300/960 of the width using integer division; e.g. W
						// = 1080 gives 324000 / 960 = 337 px.
						para.height = W * 300 / 960;
						viewpager.setLayoutParams(para);
						
						autoAd.adForClass(response.result, viewpager);
						autoAd.showCircle(circleLinear);				
					}
					break;
				}
				// This sits outside the switch, so navigation is requested after any reply, not
				// only OK.
				navigateList();
			}
		});
	}
	
	/**
	 *查询小喇叭订单
	 */
	private void findCurrentOrder() {
		CollectionHelper.getInstance().getOrderManagerDao().findCurrentOrder(new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CallBackHandler.OK:
					TeamOrderNoticeResponse response = (TeamOrderNoticeResponse) msg.obj;
					// A second value of 0 is treated as "no notice", and the bar is left as it is.
					if (response.result.second != 0) {
						noticeLinear.setVisibility(View.VISIBLE);
						// The avatar is loaded only when an image string is present, with one
						// substring of the URL replaced first. A failed load does nothing, so the
						// previous image stays.
						if (!response.result.userImage.isEmpty()) {
							YiMiApplication.bitmapUtils.display(userLogo,
									response.result.userImage.replace("YM0000", "240X240"),
									new BitmapLoadCallBack<View>() {
										@Override
										public void onLoadFailed(View view, String imageUri,Drawable drawable) {
										}
										@Override
										public void onLoadCompleted(View view, String imageUri,Bitmap bitmap,
												BitmapDisplayConfig config,BitmapLoadFrom lodFrom) {
											// The loaded bitmap is passed through toRoundCorner
											// with 2 before it is shown.
											userLogo.setImageBitmap(toRoundCorner(bitmap, 2));
										}
									});
						}
						userName.setText(response.result.userName.isEmpty()? "新用户": response.result.userName);
						// Values under 5 show a fixed wording in place of the count; e.g. 3 shows
						// the fixed text and 12 shows "12秒前".
						secondBefore.setText(response.result.second < 5 ? "刚刚": response.result.second + "秒前");		
					}
					break;
				}
			}
		});		
	}
	
	/**
	 * 频道导航,查询完后直接查询商品条目
	 */
	private void navigateList(){
		CollectionHelper.getInstance().getAppManagerDao().navigateList(new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CallBackHandler.OK:
					NavigateListResponse response = (NavigateListResponse) msg.obj;
					// A remainder of 1 switches the grid to 4 columns, otherwise 3 are used; e.g.
					// 7 items (7 % 3 = 1) lay out as 4 + 3, while 5 items (remainder 2) use 3
					// columns.
					int remainder = response.result.size() % 3;
					if (remainder == 1) {
						homeTopGrid.setNumColumns(4);
					} else {
						homeTopGrid.setNumColumns(3);
					}
					homeTopAdapter.setListData(response.result);
					break;
				}
				// The first goods page is requested here, once the navigation has answered.
				searchFreeGoodsList();// 商品
			}
		});
	}
	
	/**
	 * 查询限时活动
	 */
	private void activityList(){
		CollectionHelper.getInstance().getAppManagerDao().activityList(new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CallBackHandler.OK:
					// The activity list is shown only after an OK reply and hidden on NODATA; any
					// other reply leaves its visibility unchanged.
					homeTopList.setVisibility(View.VISIBLE);
					ActivityListResponse response = (ActivityListResponse) msg.obj;
					activityListAdapter.setListData(response.result);
					break;
				case CallBackHandler.NODATA:
					homeTopList.setVisibility(View.GONE);
					break;
				}
			}
		});
	}
	

	/**
	 * 查询商品列表
	 */
	private void searchFreeGoodsList(){
		if (canUpdate) {
			startProgress(this);
			// Unlike the search screen, this always sends category 0, the fixed second argument 1
			// and an empty keyword; only the page changes.
			CollectionHelper.getInstance().getGoodsManagerDao().searchFreeGoodsList(0, 1, "", pagerNo,new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case CallBackHandler.NODATA:
					// Same rollback as on the search screen: pagerNo returns to the last page that
					// returned data, and canUpdate stops further loads.
					if (pagerNo > 1) {
						pagerNo -= 1;
					}
					canUpdate = false;
					break;
				case CallBackHandler.OK:
					FreeGoodsListResponse response = (FreeGoodsListResponse) msg.obj;
					freeGoods.addAll(response.result);
					goodsListAdapter.setListData(freeGoods);
					break;
				}
			}
		});
	}
	}
	
	

	/**
	 * 前往拼团，我已经加入拼团回跳的时候，跳转页签
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 2 from the goods detail opened with code 5 sends the "gotoMine"
		// broadcast; every other result is ignored.
		if (requestCode == 5 && resultCode == 2) {
			sendBroadcast(new Intent("gotoMine"));
		}
	}
	
}
