/*
 * Lists the user's collected goods page by page from the server and lets the user open, refresh or
 * remove them. collectList requests page pagerNo and appends each OK result to freeCollects, which
 * the adapter displays. A NODATA reply clears canUpdate so that later requests stop. Scrolling to
 * the bottom increments pagerNo. Pull-to-refresh waits one second on a background thread, then
 * uses mHandler to reset the page, the list and the flag before reloading. collectSet opens a
 * CollectSetPW whose callbacks either open the entry's shop or cancel the collection. Result codes
 * 1 and 2 from the screens this one opens also close this screen.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.views.DropDownListView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.CollectGoodsAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeCollect;
import com.pelvano.zeropurchase.response.CollectListResponse;
import com.pelvano.zeropurchase.windows.CollectSetPW;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户收藏/我的收藏
 */
@ContentView(R.layout.ac_collect_goods)
public class CollectGoodsActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;// 头部

	@ViewInject(R.id.collect_list)
	DropDownListView collectList;
	private List<FreeCollect> freeCollects = new ArrayList<FreeCollect>();
	private CollectGoodsAdapter adapter;

	/**
	 * Pages start at 1, and each successful load appends the next page to freeCollects.
	 */
	private int pagerNo = 1;
	/**
	 * Cleared by a NODATA reply and set back to true only by a refresh.
	 */
	private boolean canUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		
		title.setText("我的收藏");
		adapter = new CollectGoodsAdapter(this);
		collectList.setAdapter(adapter);
		collectList.setOnScrollListener(new PauseOnScrollListener(
				YiMiApplication.bitmapUtils, false, true,
				new AbsListView.OnScrollListener() {
					private int lastItem;

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// More data loads only when lastItem is one greater than the adapter count
						// and scrolling has come to rest.
						if ((lastItem - 1) == adapter.getCount()) { // 上滑加载更多
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								pagerNo++;
								collectList();
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						lastItem = firstVisibleItem + visibleItemCount;
						// Pull-to-refresh is enabled only while the first row is at the top.
						if (firstVisibleItem == 0) {
							collectList.isRefreshable = true;
						} else {
							collectList.isRefreshable = false;
						}
					}
				}));
		collectList.setonRefreshListener(onRefreshListener);
		collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				int position = pos;
				// Positions above 0 are lowered by one, so pos 1 maps to item 0; pos 0 also maps
				// to item 0.
				if (position > 0)
					position--;
				FreeCollect collect = adapter.getItem(position);
				Intent intent = new Intent(context,
						GoodsDetailActivity.class);
				intent.putExtra("goodsId", collect.goodsId);
				// Request code 5 is the one onActivityResult checks.
				CollectGoodsActivity.this.startActivityForResult(intent, 5);
			}
		});
		collectList();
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

	private void collectList() {
		// Once canUpdate is false this does nothing, even though the scroll listener has already
		// incremented pagerNo.
		if (canUpdate) {
			CollectionHelper.getInstance()
					.getAppManagerDao()
					.collectList(userId, sessionId, pagerNo,
							new CallBackHandler(this) {
								@Override
								public void handleMessage(
										android.os.Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
									case CallBackHandler.OK:// 成功
										CollectListResponse response = (CollectListResponse) msg.obj;
										// Results are appended rather than replaced, so pages
										// accumulate in freeCollects.
										freeCollects.addAll(response.result);
										adapter.setListData(freeCollects);
										break;
									case CallBackHandler.NODATA:// 没有数据
										canUpdate = false;
										break;
									default:
										break;
									}
								};
							});
		}
	}

	private DropDownListView.OnRefreshListener onRefreshListener = new DropDownListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The sleep runs on the background thread, while the reset runs on the
						// main thread through mHandler.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(1);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					collectList.onRefreshComplete();
				}

			}.execute(null, null, null);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Resetting the page, the list and canUpdate before the request makes page 1
				// replace the old rows instead of adding to them.
				pagerNo = 1;
				freeCollects.clear();
				adapter.setListData(freeCollects);
				canUpdate = true;
				collectList();
				break;
			}
		}
	};

	public void collectSet(final long id) {
		@SuppressWarnings("unused")
		CollectSetPW setPW = new CollectSetPW(this, title, new CollectSetPW.CallBack() {
			@Override
			public void entryBack() {
				for (FreeCollect collect : freeCollects) {
					if (collect.id == id) {
						Intent intent = new Intent(CollectGoodsActivity.this, ShopDetailsActivity.class);
						intent.putExtra("shopId", collect.shopId);
						startActivityForResult(intent, 5);
						break;
					}
				}
			}

			@Override
			public void cancelBack() {
				cancelClollect(id);
			}
		});
	}

	/**
	 * 取消收藏
	 * 
	 * @param collectId
	 */
	private void cancelClollect(final long collectId) {
		startProgress(this);
		CollectionHelper
				.getInstance()
				.getAppManagerDao()
				.cancelClollect(userId, sessionId, collectId,
						new CallBackHandler(this) {
							@Override
							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								// The progress indicator closes at the start of the callback,
								// whatever the result.
								cancleProgress();
								switch (msg.what) {
								case CallBackHandler.OK:
									SCToastUtil.showToast(context,"已取消");
									// The list changes only after the server replies OK, and only
									// the first entry with the matching id is removed.
									Iterator<FreeCollect> iterator = freeCollects.iterator();
									while(iterator.hasNext()){
										FreeCollect freeCollect = iterator.next();
										if (freeCollect.id == collectId) {
											iterator.remove();
											break;
										}
									}
									adapter.setListData(freeCollects);
									break;
								default:
									break;
								}
							};
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 is passed on to this screen's caller before finishing, result 2 only finishes,
		// and any other code leaves this screen open.
		if (requestCode == 5) {
			if (resultCode == 1) {
				setResult(1);
				finish();
			} else if (resultCode == 2) {
				finish();
			}
		}
	}
	
}
