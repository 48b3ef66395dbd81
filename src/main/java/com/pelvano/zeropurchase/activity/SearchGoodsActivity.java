/*
 * Shows a horizontal strip of categories above a grid of goods and fills the grid one page at a
 * time from a goods search filtered by category or keyword. A category tap or the search button
 * resets the shared paging state (categoryId, keyWord, pagerNo, freeGoods, canUpdate) and requests
 * page 1. Scrolling to the end of the grid and stopping requests the next page. Each OK reply is
 * appended to freeGoods and the whole list is handed back to the adapter. A NODATA reply clears
 * canUpdate, which blocks further requests until the next reset.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.views.HorizontialListView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.CategoryAdapter;
import com.pelvano.zeropurchase.adapter.GoodsListAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeCategory;
import com.pelvano.zeropurchase.model.FreeGoods;
import com.pelvano.zeropurchase.response.CategoryListResponse;
import com.pelvano.zeropurchase.response.FreeGoodsListResponse;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_search_goods)
public class SearchGoodsActivity extends BaseActivity {
	@ViewInject(R.id.search_key)
	EditText searchKey;
	@ViewInject(R.id.search_category)
	HorizontialListView searchCategory;
	@ViewInject(R.id.search_goods_grid)
	GridView searchGoodsGrid;
	private CategoryAdapter categoryAdapter;
	private GoodsListAdapter goodsListAdapter;
	/**
	 * Starts at 0, the same id as the entry that categoryList inserts at the front of the strip,
	 * and searchBtn sets it back to 0.
	 */
	private long categoryId = 0;
	private String keyWord = "";
	/**
	 * One-based page number sent with every search; scrolling raises it and a NODATA reply steps
	 * it back.
	 */
	private int pagerNo = 1;
	private List<FreeGoods> freeGoods = new ArrayList<FreeGoods>();
	/**
	 * Gate checked by searchFreeGoodsList; a NODATA reply clears it, and only a category change or
	 * a new search sets it again.
	 */
	private boolean canUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		
		// 分类列表
		categoryAdapter = new CategoryAdapter(this);
		searchCategory.setAdapter(categoryAdapter);
		searchCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FreeCategory fc = (FreeCategory) categoryAdapter.getItem(position);
				// Tapping the category that is already selected does nothing, so the loaded pages
				// are not thrown away and fetched again.
				if (categoryId != fc.id) {
					categoryId = fc.id;
					categoryAdapter.selectIndex(categoryId);
					// A category choice drops the typed keyword, just as searchBtn drops the
					// category, so only one of the two filters is sent at a time.
					keyWord = "";
					pagerNo = 1;
					freeGoods.clear();
					// Handing over the cleared list empties the grid straight away, before the new
					// first page arrives.
					goodsListAdapter.setListData(freeGoods);
					// Set again because the previous query may have ended in NODATA, which would
					// otherwise block this one.
					canUpdate = true;
					searchFreeGoodsList();
				}
			}
		});
		categoryList();

		// 商品列表
		goodsListAdapter = new GoodsListAdapter(this);
		searchGoodsGrid.setAdapter(goodsListAdapter);
		searchGoodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				FreeGoods fg = (FreeGoods)goodsListAdapter.getItem(position);
				Intent intent = new Intent(context,GoodsDetailActivity.class);
				intent.putExtra("goodsId", fg.id);
				startActivityForResult(intent, 5);
			}
		});
		// Wraps the scroll listener so that image loading through the shared bitmapUtils is
		// handled by PauseOnScrollListener while the grid moves.
		searchGoodsGrid.setOnScrollListener(new PauseOnScrollListener(YiMiApplication.bitmapUtils, false, true, new AbsListView.OnScrollListener() {
			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem counts the rows up to the bottom of the view, so it equals the adapter
				// count only when the last item is visible; e.g. first 8 + visible 4 = 12 with 12
				// items loaded, and the scroll comes to rest, so the next page is requested.
				if (lastItem == goodsListAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pagerNo += 1;
					searchFreeGoodsList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		}));
		// The first page goes out with categoryId 0 and an empty keyword.
		searchFreeGoodsList();// 查询商品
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
	
	/**
	 * 搜索
	 */
	@OnClick(R.id.search_btn)
	void searchBtn(View v){
		categoryId = 0;
		categoryAdapter.selectIndex(categoryId);
		keyWord = searchKey.getText().toString();
		pagerNo = 1;
		freeGoods.clear();
		goodsListAdapter.setListData(freeGoods);
		canUpdate = true;
		searchFreeGoodsList();
	}
	
	
	/**
	 * 查询所有分类
	 */
	private void categoryList() {
		CollectionHelper.getInstance().getGoodsManagerDao().categoryList(new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CallBackHandler.OK:
					CategoryListResponse response = (CategoryListResponse) msg.obj;
					FreeCategory freeCategory = new FreeCategory();
					freeCategory.id = 0;
					freeCategory.name = "全部";
					// The extra entry at index 0 has id 0, matching the default categoryId, so the
					// strip starts with an entry for the unfiltered state.
					response.result.add(0, freeCategory);
					categoryAdapter.setListData(response.result);
					break;
				}
			}
		});
	}
	
	
	/**
	 * 搜索商品
	 */
	private void searchFreeGoodsList(){
		// Calls made while canUpdate is false send nothing.
		if (canUpdate) {
			startProgress(this);
			CollectionHelper.getInstance().getGoodsManagerDao().searchFreeGoodsList(categoryId, -1, keyWord, pagerNo, new CallBackHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					cancleProgress();
					switch (msg.what) {
					case CallBackHandler.NODATA:
						// Moves pagerNo back to the last page that returned data; page 1 is never
						// taken below 1.
						if (pagerNo > 1) {
							pagerNo -= 1;
						}
						canUpdate = false;
						break;
					case CallBackHandler.OK:
						FreeGoodsListResponse response = (FreeGoodsListResponse) msg.obj;
						// Replies are appended, so the grid always shows every page fetched since
						// the last reset.
						freeGoods.addAll(response.result);
						goodsListAdapter.setListData(freeGoods);
						break;
					}
				}
			});
		}
	}
}
