/*
 * Shows one free-goods item passed in the intent, using a single ListView whose adapter is swapped
 * among three tabs: a picture list, paged reviews with a filter row, and paged purchase records.
 * goodsClick picks the tab and records it in _position. evaluateClick resets review paging and
 * fetches page one for the chosen filter. The shared scroll listener reads _position to load the
 * next page of whichever tab is showing. Every request goes through CollectionHelper's order DAO
 * and answers on a CallBackHandler: OK appends a page, and NODATA stops further loads for that
 * list.
 */
package com.pelvano.zeropurchase.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.GoodsBuyAdapter;
import com.pelvano.zeropurchase.adapter.GoodsEvaluateAdapter;
import com.pelvano.zeropurchase.adapter.GoodsPicsAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeGoods;
import com.pelvano.zeropurchase.model.GoodsBuy;
import com.pelvano.zeropurchase.model.GoodsEvaluate;
import com.pelvano.zeropurchase.model.GoodsEvaluateNum;
import com.pelvano.zeropurchase.response.GoodsBuyListResponse;
import com.pelvano.zeropurchase.response.GoodsEvaluateListResponse;
import com.pelvano.zeropurchase.response.GoodsEvaluateNumResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.ac_goods_info)
public class GoodsInfoActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.goods_info)
	LinearLayout goodsInfo;

	@ViewInject(R.id.goods_evaluate)
	LinearLayout goodsEvaluate;
	@ViewInject(R.id.goods_record)
	LinearLayout goodsRecord;

	@ViewInject(R.id.goods_evaluate_second)
	LinearLayout goodsEvaluateSecond;

	@ViewInject(R.id.evaluate_num)
	TextView evaluateNum;
	@ViewInject(R.id.evaluate_all)
	TextView evaluateAll;
	@ViewInject(R.id.evaluate_good)
	TextView evaluateGood;
	@ViewInject(R.id.evaluate_comment)
	TextView evaluateComment;
	@ViewInject(R.id.evaluate_bad)
	TextView evaluateBad;

	@ViewInject(R.id.goods_info_list)
	ListView goodsInfoList;

	private View view;

	private GoodsPicsAdapter goodsPicsAdapter;

	private GoodsEvaluateAdapter goodsEvaluateAdapter;

	private GoodsBuyAdapter goodsBuyAdapter;

	private FreeGoods freeGoods;

	/**
	 * Active tab: 1 pictures, 2 reviews, 3 purchase records. The scroll listener reads it to
	 * decide which list to page.
	 */
	private int _position = 1;

	private TextView goodsIntroText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();

		// The extra is required, because onCreate and the tab handlers read its description, pics
		// and id directly.
		freeGoods = (FreeGoods) getIntent().getSerializableExtra("freeGoods");

		_position = getIntent().getIntExtra("_position", 1);

		title.setText("商品详情");

		// The header is inflated without a parent and added once, so it stays above whichever
		// adapter is set later; it also shifts list positions by one, which the scroll listener
		// allows for.
		view = LayoutInflater.from(context).inflate(R.layout.item_goods_info,
				null);

		goodsIntroText = ViewHolder.get(view, R.id.goods_intro_text);

		goodsIntroText.setText(freeGoods.description);

		goodsInfoList.addHeaderView(view);

		// Any value other than 1 to 3 selects no tab and leaves the list without an adapter.
		switch (_position) {
		case 1:
			goodsClick(goodsInfo);
			break;

		case 2:
			goodsClick(goodsEvaluate);
			break;
		case 3:
			goodsClick(goodsRecord);
			break;

		}

		// With these flags, bitmap loading pauses only while flinging, not during touch scrolling,
		// and scroll events are passed on to listener for paging.
		goodsInfoList.setOnScrollListener(new PauseOnScrollListener(
				YiMiApplication.bitmapUtils, false, true, listener));

	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics session is tracked by pairing onResume with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick(value = { R.id.goods_info, R.id.goods_evaluate, R.id.goods_record })
	void goodsClick(View v) {
		goodsInfo.setSelected(false);
		goodsEvaluate.setSelected(false);
		goodsRecord.setSelected(false);
		goodsEvaluateSecond.setVisibility(View.GONE);
		goodsIntroText.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.goods_info:
			goodsInfo.setSelected(true);
			_position = 1;
			// An empty description hides the intro text even on the picture tab.
			goodsIntroText.setVisibility(freeGoods.description.length() == 0 ? View.GONE
					: View.VISIBLE);
			if (goodsPicsAdapter == null) {
				goodsPicsAdapter = new GoodsPicsAdapter(this);
			}

			goodsInfoList.setAdapter(goodsPicsAdapter);
			// pics is split on commas, so "a.jpg,b.jpg" gives two rows; the list is set again on
			// every visit to this tab.
			goodsPicsAdapter.setListData(Arrays.asList(freeGoods.pics
					.split(",")));
			break;

		case R.id.goods_evaluate:
			goodsEvaluate.setSelected(true);
			_position = 2;
			if (goodsEvaluateAdapter == null) {
				goodsEvaluateAdapter = new GoodsEvaluateAdapter(this);
			}
			goodsInfoList.setAdapter(goodsEvaluateAdapter);
			goodsEvaluateSecond.setVisibility(View.VISIBLE);
			// Each visit to the review tab refetches the counts and resets the filter to all,
			// which reloads page one.
			goodsEvaluationCount();
			evaluateClick(evaluateAll);
			break;
		case R.id.goods_record:
			goodsRecord.setSelected(true);
			_position = 3;

			if (goodsBuyAdapter == null) {
				goodsBuyAdapter = new GoodsBuyAdapter(this);
			}
			goodsInfoList.setAdapter(goodsBuyAdapter);

			// Only the very first visit loads page one; later visits keep the pages already
			// loaded.
			if(buyPagerNo == 1 && goodsBuys.isEmpty()){
				goodsBuyList();
			}

			break;

		}
	}

	@OnClick(value = { R.id.evaluate_all, R.id.evaluate_good,
			R.id.evaluate_comment, R.id.evaluate_bad })
	void evaluateClick(View v) {
		int normalColor = getResources().getColor(R.color.black_6);
		int checkedColor = getResources().getColor(R.color.white);
		evaluateAll.setSelected(false);
		evaluateAll.setTextColor(normalColor);
		evaluateGood.setSelected(false);
		evaluateGood.setTextColor(normalColor);
		evaluateComment.setSelected(false);
		evaluateComment.setTextColor(normalColor);
		evaluateBad.setSelected(false);
		evaluateBad.setTextColor(normalColor);
		switch (v.getId()) {
		case R.id.evaluate_all:
			evaluateAll.setTextColor(checkedColor);
			// type is sent unchanged to the review request: -1 for all, 2 for good, 1 for middle,
			// 0 for bad.
			type = -1;
			break;
		case R.id.evaluate_good:
			evaluateGood.setTextColor(checkedColor);
			type = 2;
			break;
		case R.id.evaluate_comment:
			evaluateComment.setTextColor(checkedColor);
			type = 1;
			break;
		case R.id.evaluate_bad:
			evaluateBad.setTextColor(checkedColor);
			type = 0;
			break;
		}
		v.setSelected(true);
		// Page, list and load flag are reset before the request, so a filter change starts from
		// page one with an empty list. Passing the cleared list empties the view at once.
		pagerNo = 1;
		goodsEvaluates.clear();
		canUpdate = true;
		goodsEvaluateAdapter.setListData(goodsEvaluates);
		goodsEvaluationList();

	}

	/**
	 * Fills the three filter labels and the total in the header. Only OK is handled, so any other
	 * result leaves the labels unchanged.
	 */
	private void goodsEvaluationCount() {
		CollectionHelper
				.getInstance()
				.getOrderManagerDao()
				.goodsEvaluationCount(freeGoods.id,
						new CallBackHandler(this) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case CallBackHandler.OK:
									GoodsEvaluateNumResponse response = (GoodsEvaluateNumResponse) msg.obj;
									evaluateGood.setText(String.format("好评(%d)",
											response.result.goodNum));
									evaluateComment
											.setText(String.format("中评(%d)",
													response.result.commonNum));
									evaluateBad.setText(String.format("差评(%d)",
											response.result.badNum));

									// For example, 5 good, 2 middle and 1 bad give a total of 8.
									totalEvaluate = response.result.goodNum
											+ response.result.commonNum
											+ response.result.badNum;

									evaluateNum.setText(String.format("评价(%d)",
											totalEvaluate));
									break;

								}
							}

						});
	}

	/**
	 * Review page number: the scroll listener advances it and evaluateClick resets it to 1.
	 */
	private int pagerNo = 1;

	private List<GoodsEvaluate> goodsEvaluates = new ArrayList<GoodsEvaluate>();

	/**
	 * Set false on NODATA, which blocks further review requests until evaluateClick sets it back
	 * to true.
	 */
	private boolean canUpdate = true;

	private int type = -1;

	private void goodsEvaluationList() {
		// Each page is appended to goodsEvaluates and handed back to the adapter. cancleProgress
		// runs for every message, so the progress indicator is dismissed whatever the result.
		if (canUpdate) {
			startProgress(this);
			CollectionHelper
					.getInstance()
					.getOrderManagerDao()
					.goodsEvaluationList(freeGoods.id, type, pagerNo,
							new CallBackHandler(this) {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									cancleProgress();
									switch (msg.what) {
									case CallBackHandler.OK:
										GoodsEvaluateListResponse response = (GoodsEvaluateListResponse) msg.obj;
										goodsEvaluates.addAll(response.result);
										goodsEvaluateAdapter
												.setListData(goodsEvaluates);

										break;
									case CallBackHandler.NODATA:
										canUpdate = false;
										break;

									}
								}

							});
		}
	}
	
	private int buyPagerNo = 1;
	/**
	 * Set false on NODATA. Nothing in this class sets it back, so purchase paging stops for the
	 * life of the activity.
	 */
	private boolean buyCanUpdate = true;
	private List<GoodsBuy> goodsBuys = new ArrayList<GoodsBuy>();

	private int totalEvaluate = 0;
	
	/**
	 * Pages through purchase records the same way goodsEvaluationList pages reviews, but with no
	 * filter.
	 */
	private void goodsBuyList() {
		if (buyCanUpdate) {
			startProgress(this);
			CollectionHelper.getInstance().getOrderManagerDao()
					.goodsBuyList(freeGoods.id, buyPagerNo ,new CallBackHandler(this) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							cancleProgress();
							switch (msg.what) {
							case CallBackHandler.OK:
								GoodsBuyListResponse response = (GoodsBuyListResponse) msg.obj;
								goodsBuys.addAll(response.result);
								goodsBuyAdapter.setListData(goodsBuys);

								break;
							case CallBackHandler.NODATA:
								buyCanUpdate = false;
								break;

							}
						}

					});
		}

	}
	
	// Loads the next page once the list has been scrolled to its end
	AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

		private int lastItem;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Position just past the last visible row, with the header counted as position 0.
			lastItem = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(_position == 3){
				// The header makes the list one row longer than the adapter. For example, with 10
				// records, lastItem reaches 11 at the bottom, and 11 - 1 == 10 triggers the load
				// once scrolling stops.
				if (lastItem - 1 == goodsBuyAdapter.getCount()
						&& scrollState == SCROLL_STATE_IDLE) {
					buyPagerNo++;
					goodsBuyList();
				}
			} else if(_position == 2){
				if (lastItem - 1 == goodsEvaluateAdapter.getCount()
						&& scrollState == SCROLL_STATE_IDLE) {
					pagerNo++;
					goodsEvaluationList();
				}
			}
		}
	};
}
