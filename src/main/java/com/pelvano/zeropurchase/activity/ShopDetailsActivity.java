/*
 * Displays one shop, identified by the "shopId" extra, with its image, name, weixin field, goods
 * count and a paged grid of its goods. getFreeShop loads the shop first, and only its OK branch
 * starts the first goods page. Until then freeShop is null, so the share button does nothing.
 * Further pages load when a touch is released with the scroll view at its bottom. Each page is
 * appended to freeGoods, and a NODATA reply clears canUpdate so later calls skip the request.
 * Results 1 and 2 from a goods detail screen are passed on to this activity's caller, and the
 * activity then finishes.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.media.UMImage;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.popwindow.SharePW;
import com.pelvano.views.MyGridView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.GoodsListAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeGoods;
import com.pelvano.zeropurchase.model.FreeShop;
import com.pelvano.zeropurchase.response.FreeGoodsListResponse;
import com.pelvano.zeropurchase.response.FreeShopResponse;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_shop_details)
public class ShopDetailsActivity extends BaseActivity {
	@ViewInject(R.id.shop_image)ImageView shopImage;
	@ViewInject(R.id.shop_image_src)ImageView shopImageSrc;
	@ViewInject(R.id.shop_name)TextView shopName;
	@ViewInject(R.id.shop_wx)TextView shopWX;
	@ViewInject(R.id.shop_goods_sum)TextView shopGoodsSum;
	
	@ViewInject(R.id.shop_product_grid)MyGridView shopProductGrid;
	private GoodsListAdapter goodsListAdapter;
	
	/**
	 * Read once from the intent in onCreate, defaulting to 0, and passed as-is to both the shop
	 * request and the goods request.
	 */
	private Long shopId;
	private FreeShop freeShop;

	/**
	 * One-based page number; the first page uses 1, and the bottom-of-scroll handler increments it
	 * before each further request.
	 */
	private int pagerNo = 1;
	/**
	 * Collects every page loaded so far; the adapter is always handed this whole list rather than
	 * the latest page.
	 */
	private List<FreeGoods> freeGoods = new ArrayList<>();
	/**
	 * Cleared on a NODATA reply and never set back, so no further page requests happen for the
	 * rest of this activity's life.
	 */
	private boolean canUpdate = true;
	@ViewInject(R.id.sv)ScrollView sv;
	@ViewInject(R.id.ll)LinearLayout ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		
		shopId = getIntent().getLongExtra("shopId", 0l);

		ViewGroup.LayoutParams para = shopImage.getLayoutParams();
		// With W=720 the shop image becomes 332*720/1080 = 221.3, truncated to 221 px square; the
		// overlay view shares the same params.
		para.height = (int) (W * (332f / 1080f));
		para.width = (int) (W * (332f / 1080f));
		shopImage.setLayoutParams(para);
		shopImageSrc.setLayoutParams(para);
		
		goodsListAdapter = new GoodsListAdapter(this);
		shopProductGrid.setAdapter(goodsListAdapter);
		shopProductGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				FreeGoods item = (FreeGoods) goodsListAdapter.getItem(arg2);
				Intent intent = new Intent(context,GoodsDetailActivity.class);
				intent.putExtra("goodsId", item.id);
				// Request code 5 routes the goods detail result into onActivityResult below.
				startActivityForResult(intent,5);
			}
		});
		getFreeShop();
		// load the next page once the scroll view is released at the bottom
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The bottom is reached when scrollY equals content height minus viewport
					// height. For example, with ll 3000 and sv 1200 that is scrollY 1800. The test
					// is exact equality, so a release even one pixel short loads nothing.
					if (sv.getScrollY() == ll.getHeight() - sv.getHeight()) {
						pagerNo++;
						shopGoodsList();
					}
				}
				// Returning false leaves the event to the ScrollView, so normal scrolling still
				// works.
				return false;
			}
		});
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
	
	@OnClick(R.id.detail_back_temp)
	void detailBack(View view){
		finish();
	}
	
	@OnClick(R.id.detail_share)
	void detailShare(View view){
		// freeShop is set only in getFreeShop's OK branch, so taps before the shop has loaded are
		// ignored.
		if(freeShop != null){
			// Uses the same rewritten image address that getFreeShop displays.
			UMImage umImage = new UMImage(this,freeShop.shopImage.replace("YM0000", "240X240"));
			String title = freeShop.shopName+"，全场商品免费领，仅需付邮费。快来瞧睢！";
			String content = "这个神奇的店铺，全场0元，刚上架海量新品，绝不容错过！马上免费领！";
			// The share link embeds the shop id; shop 42 gives a path ending in /fshop/42.html.
			String url = "http://www.shop-share.example/fshop/"+freeShop.id+".html";
			new SharePW(this,shopImage,umImage,title,content,url);
		}
	}
	
	private void getFreeShop(){
		CollectionHelper.getInstance().getAppManagerDao().getFreeShop(shopId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case CallBackHandler.OK:
					FreeShopResponse response = (FreeShopResponse) message.obj;
					freeShop = response.result;
					// The loaded bitmap is passed through toRoundCorner before being shown. A
					// failed load does nothing, leaving shopImage as it was.
					YiMiApplication.bitmapUtils.display(shopImage, freeShop.shopImage.replace("YM0000", "240X240"), new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View arg0, String arg1,
								Bitmap arg2, BitmapDisplayConfig arg3,
								BitmapLoadFrom arg4) {
							shopImage.setImageBitmap(toRoundCorner(arg2, 2));
						}

						@Override
						public void onLoadFailed(View arg0, String arg1,
								Drawable arg2) {
						}
					});
					shopName.setText(freeShop.shopName);
					// An empty weixin value leaves the TextView with whatever text the layout gave
					// it.
					if(!freeShop.weixin.isEmpty()){
						shopWX.setText("微信："+freeShop.weixin);
					}
					shopGoodsSum.setText("商品数量："+freeShop.goodsSum);
					// The first goods page is requested only after the shop data has arrived.
					shopGoodsList();
					break;
				}
			}
		});
	}
	
	private void shopGoodsList(){
		// Once canUpdate is false, no progress is shown and no request is sent.
		if(canUpdate){
			startProgress(this);
			// Requests pages of 10 items; the two 0l arguments are sent unchanged.
			CollectionHelper.getInstance().getGoodsManagerDao().shopGoodsList(0l, shopId, 0l, pagerNo, 10,
					new CallBackHandler(this) {
						@Override
						public void handleMessage(Message message) {
							super.handleMessage(message);
							// The progress indicator is dismissed for every reply code, before the
							// switch.
							cancleProgress();
							switch (message.what) {
							case CallBackHandler.OK:
								FreeGoodsListResponse response = (FreeGoodsListResponse) message.obj;
								// Pages accumulate: after page 2 with 10 items each, a 20-item
								// list is handed to the adapter.
								freeGoods.addAll(response.result);
								goodsListAdapter.setListData(freeGoods);
								break;
							case CallBackHandler.NODATA:
								canUpdate = false;
								break;
							}
						}
					});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results 1 and 2 are forwarded unchanged and the activity finishes, so its own caller
		// receives them. Any other result keeps this screen open.
		if(requestCode == 5){
			if(resultCode == 1){
				setResult(1);
				finish();
			}else if(resultCode ==2){
				setResult(2);
				finish();
			}
		}
	}
}
