/*
 * Shows the user's evaluations as a paged list that grows as the user scrolls. Page 1 loads on
 * create, and each reply is appended to goodsEvaluates and pushed to the adapter. Scrolling to the
 * end and coming to rest requests the next page. Pull-down refresh waits one second, then posts
 * message 1, which resets the page, clears the list, re-enables loading and reloads. canUpdate
 * turns false once the server answers NODATA, and no more pages are requested until a refresh.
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
import com.pelvano.zeropurchase.adapter.MyEvaluationAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.GoodsEvaluate;
import com.pelvano.zeropurchase.response.GoodsEvaluateListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价
 *
 */
@ContentView(R.layout.ac_evaluate_list)
public class EvaluateListActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.evaluate_list)
    DropDownListView evaluateList;

    /**
     * One-based page number sent to the server.
     */
    private int pagerNo = 1;
    /**
     * False after a NODATA reply; checked before every request, and set back only by refresh.
     */
    private boolean canUpdate = true;
    /**
     * Accumulates all loaded pages; the adapter is given this same list after each change.
     */
    private List<GoodsEvaluate> goodsEvaluates = new ArrayList<>();
    private MyEvaluationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();

        title.setText("我的评价");
        adapter = new MyEvaluationAdapter(this);
        evaluateList.setAdapter(adapter);

        // Per the xUtils signature, image loading pauses during flings but not slow scrolls, and
        // scroll events are forwarded to the inner listener.
        evaluateList.setOnScrollListener(new PauseOnScrollListener(YiMiApplication.bitmapUtils, false, true,
                new AbsListView.OnScrollListener() {
                    private int lastItem;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Fires when first visible plus visible count equals the adapter count
                        // plus one and scrolling has stopped. E.g. with 10 items, first 3 and 8
                        // visible gives 11, and 11 - 1 == 10.
                        if (lastItem - 1 == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // The page is advanced before the request so the next call asks for
                            // the following page.
                            pagerNo++;
                            myEvaluationList();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        lastItem = firstVisibleItem + visibleItemCount;
                        // Pull-to-refresh is allowed only while the top row is showing.
                        if (firstVisibleItem == 0) {
                            evaluateList.isRefreshable = true;
                        } else {
                            evaluateList.isRefreshable = false;
                        }
                    }
                }));
        evaluateList.setonRefreshListener(onRefreshListener);

        myEvaluationList();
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

    /**
     * 刷新
     */
    private DropDownListView.OnRefreshListener onRefreshListener = new DropDownListView.OnRefreshListener() {
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {
                    try {
                        // A one-second pause on the background thread before the refresh is
                        // triggered.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posted to a Handler created on the main thread, so the reset and reload run
                    // on the UI thread.
                    mHandler.sendEmptyMessage(1);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the UI thread after the background work and hides the refresh
                    // header.
                    evaluateList.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 刷新
                    // Resets to the first page and clears rows before reloading, so old entries do
                    // not stay in the list.
                    pagerNo = 1;
                    goodsEvaluates.clear();
                    adapter.setListData(goodsEvaluates);
                    // Re-enables paging in case an earlier NODATA had stopped it.
                    canUpdate = true;
                    myEvaluationList();
                    break;
            }
        }
    };

    /**
     * Requests page pagerNo only while canUpdate is true. OK replies append their rows, and NODATA
     * stops further paging.
     */
    private void myEvaluationList() {
        if (canUpdate) {
            CollectionHelper.getInstance().getOrderManagerDao()
                    .myEvaluationList(userId, sessionId, pagerNo, new CallBackHandler(this) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case CallBackHandler.OK:
                                    GoodsEvaluateListResponse response = (GoodsEvaluateListResponse) msg.obj;

                                    // Appends rather than replaces, so pages build up in load
                                    // order.
                                    goodsEvaluates.addAll(response.result);
                                    adapter.setListData(goodsEvaluates);
                                    break;
                                case CallBackHandler.NODATA:
                                    // Stops paging; later scroll-end events still bump pagerNo but
                                    // send nothing.
                                    canUpdate = false;
                                    break;
                            }
                        }
                    });
        }
    }
}
