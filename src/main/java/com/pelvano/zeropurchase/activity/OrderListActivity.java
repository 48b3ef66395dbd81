/*
 * Shows the user's orders filtered by one of five status tabs, with a count badge per tab, paging
 * on scroll and pull-to-refresh. topClick and the refresh handler both reset pagerNo to 1, clear
 * the shared freeOrders list, set canUpdate true and call findOrderList. findOrderList appends
 * each returned page to freeOrders and hands that list to the adapter; a NODATA reply sets
 * canUpdate false, so later scroll-triggered loads do nothing until the next reset. After a
 * successful delete or receive, and after result code 1 from the pay or evaluate screens,
 * updateOrderList re-fetches the counts and drops that order from the local list.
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
import android.widget.LinearLayout;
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
import com.pelvano.utils.SCToastUtil;
import com.pelvano.views.DropDownListView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.OrderAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeOrder;
import com.pelvano.zeropurchase.model.OrderNum;
import com.pelvano.zeropurchase.response.FreeOrderListResponse;
import com.pelvano.zeropurchase.response.OrderNumResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 订单列表
 */
@ContentView(R.layout.ac_order_list)
public class OrderListActivity extends BaseActivity {
    @ViewInject(R.id.order_list)
    DropDownListView orderList;
    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.wait_pay_linear)
    LinearLayout waitPayLinear;
    @ViewInject(R.id.wait_send_linear)
    LinearLayout waitSendLinear;
    @ViewInject(R.id.wait_receive_linear)
    LinearLayout waitReceiveLinear;
    @ViewInject(R.id.wait_evaluate_linear)
    LinearLayout waitEvaluateLinear;
    @ViewInject(R.id.finish_linear)
    LinearLayout finishLinear;
    @ViewInject(R.id.pay_num)
    TextView payNum;
    @ViewInject(R.id.send_num)
    TextView sendNum;
    @ViewInject(R.id.receive_num)
    TextView receiveNum;
    @ViewInject(R.id.evaluate_num)
    TextView evaluateNum;
    /**
     * Status code sent with each list request: 0 wait pay, 1 wait send, 2 wait receive, 3 wait
     * evaluate, 4 finished, as set in topClick.
     */
    private int status = 0;
    /**
     * 1-based page number; the scroll listener increments it when the bottom is reached, and tab
     * switches and refreshes set it back to 1.
     */
    private int pagerNo = 1;
    /**
     * Rows of every page loaded so far for the current status; the adapter is handed this same
     * list after each change.
     */
    private List<FreeOrder> freeOrders = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * Gate checked by findOrderList; a NODATA reply clears it so scrolling to the bottom stops
     * requesting pages, and a tab switch or refresh sets it again.
     */
    private boolean canUpdate = true;
    private OrderNum orderNum;

    /**
     * Read from the intent: 1 opens the screen on the wait-send tab, any other value on the
     * wait-pay tab.
     */
    private int waitSendIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();

        title.setText("我的订单");

        waitSendIndex = getIntent().getIntExtra("waitSendIndex", 0);
        freeOrderCount();
        // The adapter must exist before topClick below, because topClick calls adapter.setListData
        // and triggers the first page load.
        adapter = new OrderAdapter(this);
        orderList.setAdapter(adapter);
        topClick(waitSendIndex == 1 ? waitSendLinear : waitPayLinear);

        // The xUtils wrapper forwards every scroll event to the inner listener while also pausing
        // image loading during flings.
        orderList.setOnScrollListener(new PauseOnScrollListener(YiMiApplication.bitmapUtils, false, true, new AbsListView.OnScrollListener() {
            private int lastItem;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断滚动到底部
                if (lastItem - 1 == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    pagerNo++;
                    findOrderList();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
                // Pull-to-refresh is only allowed while the top row is the first one visible.
                if (firstVisibleItem == 0) {
                    orderList.isRefreshable = true;
                } else {
                    orderList.isRefreshable = false;
                }
            }
        }));
        orderList.setonRefreshListener(onRefreshListener);
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to an adapter index by removing the extra row;
                // position 0 also maps to index 0.
                position = position > 0 ? position - 1 : position;
                FreeOrder freeOrder = adapter.getItem(position);
                Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                intent.putExtra("orderId", freeOrder.id);
                startActivity(intent);
            }
        });
    }

    /**
     * Sleeps one second on a background thread, then posts REFRESHITEM so that mHandler reloads
     * page 1 on the main thread; onPostExecute closes the refresh indicator, which can happen
     * before the reload request has answered.
     */
    private DropDownListView.OnRefreshListener onRefreshListener = new DropDownListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // simulates a background job.
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posting through mHandler runs the list reset and the adapter update on the
                    // thread that created the handler, not on the AsyncTask worker.
                    mHandler.sendEmptyMessage(REFRESHITEM);
                    return null;
                }


                @Override
                protected void onPostExecute(Void result) {
                    orderList.onRefreshComplete();
                }
            }.execute(null, null, null);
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
    /**
     * Message code shared by the refresh task and mHandler.
     */
    private final int REFRESHITEM = 1;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case REFRESHITEM:
                    // Same reset as topClick, but it keeps the current status, so the open tab is
                    // reloaded from page 1.
                    pagerNo = 1;
                    freeOrders.clear();
                    adapter.setListData(freeOrders);
                    canUpdate = true;
                    findOrderList();
                    break;

            }
        }
    };

    /**
     * Deselects all five tabs, then selects the clicked one and maps it to its status code; an
     * unmatched id leaves status unchanged but still reloads.
     */
    @OnClick({R.id.wait_pay_linear, R.id.wait_send_linear, R.id.wait_receive_linear, R.id.wait_evaluate_linear, R.id.finish_linear})
    void topClick(View view) {
        waitPayLinear.setSelected(false);
        waitSendLinear.setSelected(false);
        waitReceiveLinear.setSelected(false);
        waitEvaluateLinear.setSelected(false);
        finishLinear.setSelected(false);
        switch (view.getId()) {
            case R.id.wait_pay_linear:
                waitPayLinear.setSelected(true);
                status = 0;
                break;
            case R.id.wait_send_linear:
                waitSendLinear.setSelected(true);
                status = 1;
                break;
            case R.id.wait_receive_linear:
                waitReceiveLinear.setSelected(true);
                status = 2;
                break;
            case R.id.wait_evaluate_linear:
                waitEvaluateLinear.setSelected(true);
                status = 3;
                break;
            case R.id.finish_linear:
                finishLinear.setSelected(true);
                status = 4;
                break;
        }
        // Without this reset, rows from the previous tab would stay in the list, and a canUpdate
        // left false by that tab would block the load.
        pagerNo = 1;
        freeOrders.clear();
        adapter.setListData(freeOrders);
        canUpdate = true;
        findOrderList();
    }


    /**
     * 各类型订单数量
     */
    private void freeOrderCount() {
        // Only an OK reply updates the badges; any other reply leaves them as they were.
        CollectionHelper.getInstance().getOrderManagerDao().freeOrderCount(userId, sessionId, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CallBackHandler.OK:
                        OrderNumResponse orderNumResponse = (OrderNumResponse) msg.obj;
                        orderNum = orderNumResponse.result;
                        // A zero count hides its badge with INVISIBLE, which keeps its layout
                        // space, and the number is still written into it.
                        payNum.setVisibility(orderNum.waitPay == 0 ? View.INVISIBLE : View.VISIBLE);
                        payNum.setText("" + orderNum.waitPay);
                        sendNum.setVisibility(orderNum.waitSend == 0 ? View.INVISIBLE : View.VISIBLE);
                        sendNum.setText("" + orderNum.waitSend);
                        receiveNum.setVisibility(orderNum.waitReceipt == 0 ? View.INVISIBLE : View.VISIBLE);
                        receiveNum.setText("" + orderNum.waitReceipt);
                        evaluateNum.setVisibility(orderNum.waitPingJia == 0 ? View.INVISIBLE : View.VISIBLE);
                        evaluateNum.setText("" + orderNum.waitPingJia);
                        break;
                }
            }
        });
    }


    /**
     * 获取订单列表
     */
    private void findOrderList() {
        // When canUpdate is false, no request is sent and no progress is shown.
        if (canUpdate) {// 下拉加载更多同步更新数据
            startProgress(this);
            CollectionHelper.getInstance().getOrderManagerDao().findOrderList(userId, sessionId, status, pagerNo, new CallBackHandler(this) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The progress indicator is dismissed for every reply, not only for OK.
                    cancleProgress();
                    switch (msg.what) {
                        case CallBackHandler.OK:
                            FreeOrderListResponse freeOrderListResponse = (FreeOrderListResponse) msg.obj;
                            // Appends to the existing pages; resets elsewhere have already cleared
                            // the list when page 1 is requested.
                            freeOrders.addAll(freeOrderListResponse.result);
                            adapter.setListData(freeOrders);
                            break;
                        case CallBackHandler.NODATA:
                            canUpdate = false;
                            break;
                    }
                }
            });
        }
    }

    /**
     * 删除订单
     *
     * @param orderId 订单id
     */
    public void delete(final long orderId) {
        // Asks the server to cancel the order; on OK it shows a toast and removes the order
        // locally through updateOrderList.
        startProgress(this);
        CollectionHelper.getInstance().getOrderManagerDao().cancelFreeOrder(userId, sessionId, orderId, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch (msg.what) {
                    case CallBackHandler.OK:
                        SCToastUtil.showToast(context, "已删除");
                        updateOrderList(orderId);
                        break;
                }
            }
        });
    }

    /**
     * 跳转订单支付
     *
     * @param freeOrder 订单
     */
    public void gotoPay(FreeOrder freeOrder) {
        Intent intent = new Intent(this, OrderPayActivity.class);
        intent.putExtra("freeOrder", freeOrder);
        // The amount due is the order price less the card money, for example 50.00 - 20.00 = 30.00
        // passed as payMoney.
        intent.putExtra("payMoney", freeOrder.orderPrice - freeOrder.cardMoney);
        // Request code 3 is shared with evaluateOrder, so onActivityResult treats both returns the
        // same way.
        startActivityForResult(intent, 3);
    }

    /**
     * 确认收货
     *
     * @param orderId 订单id
     */
    public void receiveOrder(final long orderId) {
        startProgress(this);
        // Confirms receipt on the server, then removes the order from this tab's list and
        // refreshes the badges.
        CollectionHelper.getInstance().getOrderManagerDao().receiptOrder(userId, sessionId, orderId, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch (msg.what) {
                    case CallBackHandler.OK:
                        updateOrderList(orderId);
                        break;
                }
            }
        });
    }

    public void evaluateOrder(FreeOrder freeOrder) {
        Intent intent = new Intent(this, EvaluateOrderActivity.class);
        intent.putExtra("freeOrder", freeOrder);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OrderPayActivity returns result code 1 with orderId after a payment; a missing extra
        // yields 0, which matches no order unless one has id 0.
        if (requestCode == 3 && resultCode == 1) {
            long orderId = data.getLongExtra("orderId", 0);
            updateOrderList(orderId);
        }
    }

    /**
     * 修改订单列表
     *
     * @param orderId 订单id
     */
    private void updateOrderList(long orderId) {
        // Counts are re-fetched because the order has changed status; the loop removes only the
        // first row with that id, and an unknown id leaves the list unchanged.
        freeOrderCount();
        Iterator<FreeOrder> iterator = freeOrders.iterator();

        while (iterator.hasNext()) {
            FreeOrder freeOrder = iterator.next();
            if (freeOrder.id == orderId) {
                iterator.remove();
                break;
            }
        }
        adapter.setListData(freeOrders);
    }


}
