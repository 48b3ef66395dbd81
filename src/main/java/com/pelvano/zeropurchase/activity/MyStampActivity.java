/*
 * Lists the user's stamps in two modes, available or expired, switched by two header tabs. Each
 * switch clears the list and asks the server for the chosen mode, and the reply is appended to
 * userStamps and pushed to the adapter. Tapping an available stamp opens its shop. Tapping an
 * expired stamp only shows a hint. A long press asks for confirmation and then deletes the stamp
 * on the server, removing it from the local list on success. The field isDue is shared by the tab
 * handler, the fetch, the adapter and the item click.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.pelvano.zeropurchase.adapter.UserStampAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.UserStamp;
import com.pelvano.zeropurchase.response.UserStampListResponse;
import com.pelvano.zeropurchase.windows.TextViewPW;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 说明：我的邮票
 */
@ContentView(R.layout.ac_stamp)
public class MyStampActivity extends BaseActivity{
    /**
     * 标题
     */
    @ViewInject(R.id.header_title)
    TextView title;
    /**
     * 顶部线性布局
     */
    @ViewInject(R.id.top_linear)
    LinearLayout topLinear;
    /**
     * 可用邮票
     */
    @ViewInject(R.id.stamp_use_linear)
    LinearLayout stampUseLinear;
    /**
     * 过期邮票
     */
    @ViewInject(R.id.stamp_due_linear)
    LinearLayout stampDueLinear;
    /**
     * 邮票列表
     */
    @ViewInject(R.id.stamp_list)
    ListView stampList;
    /**
     * 适配器
     */
    private UserStampAdapter adapter;
    /**
     * 数据集
     */
    private List<UserStamp> userStamps = new ArrayList<UserStamp>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("我的邮票");
        adapter = new UserStampAdapter(this);
        stampList.setAdapter(adapter);
        stampList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Whether the tap is allowed depends on the current isDue mode, not on a value
                // held by the stamp.
                UserStamp userStamp = (UserStamp) adapter.getItem(position);
                if(isDue == 1){
                    SCToastUtil.showToast(context,"过期邮票无法使用，请长按删除");
                }else{
                    Intent intentShop = new Intent(MyStampActivity.this, ShopDetailsActivity.class);
                    intentShop.putExtra("shopId", userStamp.shopId);
                    // Passes the stamp's shopId as the "shopId" extra, with request code 5.
                    startActivityForResult(intentShop, 5);
                }
            }
        });
        stampList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The confirmation popup uses the header title as its anchor view. The stamp is
                // looked up by its position only when the user confirms.
                new TextViewPW(MyStampActivity.this, title, "删除邮票", "是否删除本张邮票？", new TextViewPW.CallBack() {
                    @Override
                    public void sureBack() {
                        UserStamp userStamp = (UserStamp) adapter.getItem(position);
                        deleteStamp(userStamp.id);
                    }

                    @Override
                    public void cancelBack() {
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        // Shows the mode tabs and opens in the available-stamp mode, which also starts the first
        // fetch.
        topLinear.setVisibility(View.VISIBLE);
        topClick(stampUseLinear);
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

    @OnClick({R.id.stamp_use_linear,R.id.stamp_due_linear})
    void topClick(View v){
        // Both tabs are cleared first, so exactly one stays selected for the two known ids.
        stampUseLinear.setSelected(false);
        stampDueLinear.setSelected(false);
        switch (v.getId()){
            case R.id.stamp_use_linear://可用
                stampUseLinear.setSelected(true);
                isDue = 0;
                break;
            case R.id.stamp_due_linear://过期
                stampDueLinear.setSelected(true);
                isDue = 1;
                break;
            default:
                break;
        }
        // The list is emptied and shown empty before the fetch, because the fetch appends to
        // userStamps instead of replacing it.
        userStamps.clear();
        adapter.setListData(userStamps);
        findUserStampList();
    }

    /**
     * 0 means available stamps and 1 means expired ones. The same value goes to the server, to the
     * adapter, and to the item-click check.
     */
    private int isDue = 0;

    /**
     * 获取邮票列表
     */
    private void findUserStampList(){
        startProgress(this);
        CollectionHelper.getInstance().getAppManagerDao().findUserStampList(userId, sessionId, isDue, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch (msg.what) {
                    case CallBackHandler.OK:
                        UserStampListResponse response = (UserStampListResponse) msg.obj;
                        // The adapter is told the mode before it gets the data, so rows are drawn
                        // for the mode that was fetched.
                        userStamps.addAll(response.result);
                        adapter.setIsDue(isDue);
                        adapter.setListData(userStamps);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 删除邮票
     */
    private void deleteStamp(final long userStampId){
        startProgress(this);
        // userStampId is the stamp's own id, not its shopId. It is final so the callback can match
        // it against the list.
        CollectionHelper.getInstance().getAppManagerDao().deleteStamp(userId, sessionId, userStampId, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch(msg.what) {
                    case CallBackHandler.OK:
                        SCToastUtil.showToast(context,"已删除");
                        // Only the first stamp with a matching id is removed, and the list is not
                        // fetched again. A reply other than OK leaves the list unchanged.
                        Iterator<UserStamp> it = userStamps.iterator();
                        while(it.hasNext()){
                            UserStamp userStamp = it.next();
                            if(userStamp.id == userStampId){
                                it.remove();
                                break;
                            }
                        }
                        adapter.setListData(userStamps);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
