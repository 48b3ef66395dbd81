/*
 * Shows a paged list of the user's income and expense records, fetched from the server page by
 * page into one growing list. onCreate connects the adapter, a scroll listener that asks for the
 * next page when scrolling stops at the bottom, and a pull-to-refresh listener, then loads page
 * one. Every load goes through userMoneyList, which appends each page to userMoneys and hands the
 * whole list to the adapter. The fields pagerNo and canUpdate are shared by the scroll, refresh
 * and load paths: scrolling raises pagerNo, a no-data reply clears canUpdate, and a refresh resets
 * both before reloading.
 */
package com.pelvano.zeropurchase.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.views.DropDownListView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.PriceDetailsAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.UserMoney;
import com.pelvano.zeropurchase.response.UserMoneyListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PriceDetailsActivity
 * @Description: 收支明细
 */
@ContentView(R.layout.ac_price_details)
public class PriceDetailsActivity extends BaseActivity {
    @ViewInject(R.id.price_list)
    DropDownListView priceList;
    @ViewInject(R.id.header_title)
    TextView title;

    private PriceDetailsAdapter adapter;
    /**
     * Page number for the next request. It starts at 1, the scroll listener raises it, and a
     * refresh sets it back to 1.
     */
    private int pagerNo = 1;
    /**
     * Cleared when the server answers NODATA. While it is false, userMoneyList sends nothing, so
     * scrolling past the last page makes no requests until a refresh sets it true again.
     */
    private boolean canUpdate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();

        title.setText("收支明细");

        adapter = new PriceDetailsAdapter(this);
        priceList.setAdapter(adapter);
        priceList.setOnScrollListener(new PauseOnScrollListener(
                YiMiApplication.bitmapUtils, false, true,
                new AbsListView.OnScrollListener() {
                    // Index just past the last visible row. onScroll updates it, and
                    // onScrollStateChanged reads it once scrolling stops.
                    private int lastItem = 0;

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // Loads the next page only when scrolling has come to rest and lastItem is
                        // one more than the adapter's count. For example, with 10 items,
                        // firstVisibleItem 2 and visibleItemCount 9 give lastItem 11, and 11 - 1
                        // == 10 triggers the request.
                        if (lastItem - 1 == adapter.getCount()
                                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            pagerNo++;
                            userMoneyList();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        lastItem = firstVisibleItem + visibleItemCount;
                        // Pull-to-refresh is allowed only while the first row sits at the top of
                        // the list.
                        if (firstVisibleItem == 0) {
                            priceList.isRefreshable = true;
                        } else {
                            priceList.isRefreshable = false;
                        }
                    }
                }));

        priceList.setonRefreshListener(onRefreshListener);
        userMoneyList();
    }

    private DropDownListView.OnRefreshListener onRefreshListener = new DropDownListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The background task only waits one second and then posts message 1. The real reload
            // runs on the main thread in mHandler, and onPostExecute ends the refresh animation.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(1);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Call onRefreshComplete when the list has been refreshed.
                    priceList.onRefreshComplete();
                }

            }.execute(null, null, null);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Resets paging and empties the shared list before reloading, so page one
                    // replaces the old rows instead of being appended to them. canUpdate is
                    // restored in case an earlier NODATA had stopped loading.
                    pagerNo = 1;
                    userMoneys.clear();
                    adapter.setListData(userMoneys);
                    canUpdate = true;
                    userMoneyList();
                    break;
            }
        }
    };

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

    /** 收支列表 */
    private List<UserMoney> userMoneys = new ArrayList<>();
    /**
     * Single entry point for every load. It requests page pagerNo for the current user and session
     * behind a progress indicator, and returns without a request when canUpdate is false.
     */
    private void userMoneyList() {
        if (canUpdate) {
            startProgress(this);
            CollectionHelper.getInstance().getAppManagerDao()
                    .userMoneyList(userId, sessionId, pagerNo,
                            new CallBackHandler(this) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    cancleProgress();
                                    switch (msg.what) {
                                        // No data ends paging and leaves the rows already shown in
                                        // place.
                                        case CallBackHandler.NODATA:
                                            canUpdate = false;
                                            break;
                                        case CallBackHandler.OK:
                                            UserMoneyListResponse response = (UserMoneyListResponse) msg.obj;
                                            // Each page is appended to userMoneys and the full
                                            // list is passed to the adapter again, so the adapter
                                            // always holds every row loaded so far.
                                            userMoneys.addAll(response.result);
                                            adapter.setListData(userMoneys);
                                            break;
                                    }
                                }
                            });
        }
    }
}
