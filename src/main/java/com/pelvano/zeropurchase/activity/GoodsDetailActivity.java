/*
 * Shows one free goods item whose id comes from the launching intent, and lets the user collect,
 * share or claim it. Loading runs as a chain of callbacks: the goods detail fills the image pager
 * and price texts, then requests the shop, and the shop response requests up to four other goods
 * from that shop. The evaluation count is requested alongside the shop. Claiming goes through a
 * quantity and spec popup, then a user check, then the order screen. Result codes 1 and 2 are
 * passed back to the caller so that home or mine navigation can unwind the stack.
 */
package com.pelvano.zeropurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.media.UMImage;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.popwindow.SharePW;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.views.MyGridView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.GoodsListAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeGoods;
import com.pelvano.zeropurchase.model.FreeShop;
import com.pelvano.zeropurchase.response.FreeGoodsListResponse;
import com.pelvano.zeropurchase.response.FreeGoodsResponse;
import com.pelvano.zeropurchase.response.FreeShopResponse;
import com.pelvano.zeropurchase.response.GoodsEvaluateNumResponse;
import com.pelvano.zeropurchase.utils.AutoAd;
import com.pelvano.zeropurchase.windows.BuyGoodsPW;
import com.pelvano.zeropurchase.windows.SelsectPW;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品详情
 */
@ContentView(R.layout.ac_goods_detail)
public class GoodsDetailActivity extends BaseActivity {

	/**
	 * Image carousel; it is resized to a square of screen width once the goods load, and it also
	 * anchors the share popup.
	 */
	@ViewInject(R.id.go_shop_viewpager)
	ViewPager viewpager;
	/**
	 * The scroll view and its content layout are compared by height to detect when the user has
	 * scrolled to the very bottom.
	 */
	@ViewInject(R.id.sv)
	ScrollView sv;
	@ViewInject(R.id.ll)
	LinearLayout ll;
	@ViewInject(R.id.goods_name)
	TextView goodsName;
	@ViewInject(R.id.goods_market_price)
	TextView goodsMarketPrice;
	@ViewInject(R.id.goods_price)
	TextView goodsPrice;
	@ViewInject(R.id.goods_sales_num)
	TextView goodsSalesNum;
	@ViewInject(R.id.goods_stock_num)
	TextView goodsStockNum;
	/**
	 * Holds the page indicator dots that AutoAd builds for the carousel.
	 */
	@ViewInject(R.id.go_shop_circle_linear)
	LinearLayout circleLinear;

	@ViewInject(R.id.entry_shop)
	ImageView entryShop;
	@ViewInject(R.id.shop_logo)
	ImageView shopLogo;
	@ViewInject(R.id.shop_name)
	TextView shopName;
	@ViewInject(R.id.buy_goods)
	TextView buyGoods;
	@ViewInject(R.id.market_price_text)
	TextView marketPriceText;
	@ViewInject(R.id.evaluate_num)
	TextView evaluateNum;

	/**
	 * Grid of other goods from the same shop, filled by shopGoodsList with a page size of 4.
	 */
	@ViewInject(R.id.goods_commond_grid)
	MyGridView goodsCommondGrid;
	@ViewInject(R.id.goods_info)
	LinearLayout goodsInfo;
	@ViewInject(R.id.goods_evaluate)
	LinearLayout goodsEvaluate;
	@ViewInject(R.id.goods_record)
	LinearLayout goodsRecord;

	private AutoAd autoAd;

	/**
	 * Read from the intent, with 0 when the extra is absent; it is used by the detail, collect and
	 * shop list requests.
	 */
	private long goodsId;
	/**
	 * Category 0 and page 1 are sent unchanged with every shop goods list request.
	 */
	private long cateGoryId = 0;
	private int pagerNo = 1;
	/**
	 * Selected tab passed to GoodsInfoActivity: 1 info, 2 evaluation, 3 record.
	 */
	private int _position = 1;

	/**
	 * Stays null until the detail response arrives; share and the buy button check for that.
	 */
	private FreeGoods freeGoods;
	private FreeShop freeShop;
	/**
	 * When 1, the enter shop button only finishes this screen instead of opening another shop
	 * page; onCreate overwrites it with the intent value, defaulting to 0.
	 */
	private int isShopEntry = 1;

	private int totalEvaluate = 0;
	private GoodsListAdapter goodsListAdapter;

	/**
	 * Quantity and spec chosen in BuyGoodsPW are kept in fields because they are read later, in
	 * the asynchronous user check and in onActivityResult.
	 */
	private int buyNum = 1;
	private String buySpec = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must run before any injected view is touched below, or those fields are still
		// null.
		ViewUtils.inject(this);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();

		goodsId = getIntent().getLongExtra("goodsId", 0);
		isShopEntry = getIntent().getIntExtra("isShopEntry", 0);

		autoAd = new AutoAd(context);
		// Marks the info tab selected to match the initial _position of 1.
		goodsInfo.setSelected(true);
		goodsListAdapter = new GoodsListAdapter(this);
		goodsCommondGrid.setAdapter(goodsListAdapter);
		goodsCommondGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a grid item opens a new detail screen for that goods and
						// finishes this one, so the back stack does not grow with each hop.
						FreeGoods freeGoods = goodsListAdapter
								.getItem(position);
						Intent intent = new Intent(context,
								GoodsDetailActivity.class);
						intent.putExtra("goodsId", freeGoods.id);
						startActivity(intent);
						finish();
					}
				});
		getFreeGoods();

		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// True only at the maximum scroll offset; for example, content 3000 high in a
					// 1800 high view matches at scrollY 1200. Returning false still lets the
					// ScrollView handle the touch.
					if (sv.getScrollY() == (ll.getHeight() - sv.getHeight())) {
						Intent intent = new Intent(GoodsDetailActivity.this,
								GoodsInfoActivity.class);
						intent.putExtra("freeGoods", freeGoods);
						intent.putExtra("_position", _position);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		android.view.ViewGroup.LayoutParams para = entryShop.getLayoutParams();
		// Sizes are scaled from a 1080 wide design; with W of 720 this gives a height of 56 and a
		// width of 194 after truncation.
		para.height = (int) (W * (84f / 1080f));
		para.width = (int) (W * (292f / 1080f));
		entryShop.setLayoutParams(para);

		android.view.ViewGroup.LayoutParams paraLogo = shopLogo
				.getLayoutParams();
		paraLogo.height = (int) (W * (80f / 1080f));
		paraLogo.width = (int) (W * (80f / 1080f));
		shopLogo.setLayoutParams(paraLogo);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计模块
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计模块
		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.detail_back, R.id.detail_collect, R.id.detail_more })
	void topClick(View view) {
		switch (view.getId()) {
		case R.id.detail_back:
			finish();
			break;
		case R.id.detail_collect:
			addCollect();
			break;
		case R.id.detail_more:
			// gotoHome sets result 1 and gotoMine sets result 2. These are the same codes that
			// onActivityResult relays upward from the shop screen.
			new SelsectPW(this, view, new SelsectPW.SelectBack() {
				@Override
				public void gotoShare() {
					share();
				}

				@Override
				public void gotoMine() {
					setResult(2);
					finish();
				}

				@Override
				public void gotoHome() {
					setResult(1);
					finish();
				}

				@Override
				public void detailCollect() {
					addCollect();
				}

				@Override
				public void detailBack() {
					finish();
				}
			});
			break;
		default:
			break;
		}
	}

	private void share() {
		// Sharing silently does nothing until the goods detail has loaded.
		if (freeGoods != null) {
			// Replaces the marker YM0000 in the image path with 240X240 before building the share
			// image.
			UMImage urlImage = new UMImage(this, freeGoods.image.replace(
					"YM0000", "240X240"));// 网络图片

			String title = "天了噜，免费领价值" + freeGoods.marketPrice + "元的"
					+ freeGoods.name + "一件，手..慢..无!!! ";
			String content = "只需付邮件就可以免费拥有，邮费全程还享受担保交易、放心、可靠！";
			String url = "http://www.zerobuy.example/free/" + freeGoods.id
					+ ".html";
			new SharePW(this, viewpager, urlImage, title, content, url);
		}
	}

	// 加入收藏
	private void addCollect() {
		// The progress dialog is cancelled for every callback message, but only OK shows the
		// success toast.
		startProgress(this);
		CollectionHelper.getInstance().getAppManagerDao()
				.addCollect(userId, sessionId, goodsId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case CallBackHandler.OK:
							SCToastUtil.showToast(context, "收藏成功");
							break;
						}
					}
				});
	}

	// 免费商品详情接口
	private void getFreeGoods() {
		startProgress(this);
		CollectionHelper.getInstance().getGoodsManagerDao()
				.getFreeGoods(goodsId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case CallBackHandler.OK:
							FreeGoodsResponse response = (FreeGoodsResponse) msg.obj;
							freeGoods = response.result;
							android.view.ViewGroup.LayoutParams para = viewpager
									.getLayoutParams();
							// Makes the carousel a square of screen width, W by W.
							para.width = W;
							para.height = W;
							viewpager.setLayoutParams(para);
							// The main image comes first, followed by each entry of the comma
							// separated pics string.
							List<String> list = new ArrayList<String>();
							list.add(freeGoods.image);
							list.addAll(Arrays.asList(freeGoods.pics.split(",")));
							autoAd.adForUrl(list, viewpager);
							autoAd.showCircle(circleLinear);

							goodsName.setText(freeGoods.name);
							goodsMarketPrice.setText(String.format("￥%.2f",
									freeGoods.marketPrice));
							marketPriceText.setText(String.format("立减:￥%.2f",
									freeGoods.marketPrice));
							goodsPrice.setText(String.format("物流费:%.2f元",
									freeGoods.price));
							goodsSalesNum.setText(String.format("已被领取:%d件",
									freeGoods.salesNum));
							goodsStockNum.setText(String.format("剩余:%d件",
									freeGoods.stockNum));

							// Returns the view to the top after the content height has changed.
							sv.scrollTo(0, 0);
							// The shop and evaluation requests need values from this response, so
							// they are issued only after freeGoods is set.
							getFreeShop(freeGoods.shopId);
							// Greys out the buy button when stock is 0 or status is not 1;
							// buyGoods repeats both checks and explains them with toasts.
							if (freeGoods.stockNum == 0
									|| freeGoods.status != 1) {
								buyGoods.setBackgroundResource(R.color.black_4d5);
							}
							goodsEvaluationCount();

							break;
						}
					}
				});
	}

	// 商品评论统计
	private void goodsEvaluationCount() {
		// Unlike the other requests, this one shows no progress dialog.
		CollectionHelper.getInstance().getOrderManagerDao()
				.goodsEvaluationCount(freeGoods.id, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case CallBackHandler.OK:
							GoodsEvaluateNumResponse response = (GoodsEvaluateNumResponse) msg.obj;
							// The total is the sum of good, common and bad counts; for example 10,
							// 3 and 1 display as 评价(14).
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

	// 免费物店接口
	private void getFreeShop(long shopId) {
		CollectionHelper.getInstance().getAppManagerDao()
				.getFreeShop(shopId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case CallBackHandler.OK:
							FreeShopResponse response = (FreeShopResponse) msg.obj;
							freeShop = response.result;
							YiMiApplication.bitmapUtils.display(shopLogo,
									freeShop.shopImage);
							shopName.setText(freeShop.shopName);
							// The shop goods list is requested only after the shop is known, using
							// the shopId from this response.
							shopGoodsList(freeShop.shopId);
							break;
						}
					}
				});
	}

	// 商家商品列表接口
	private void shopGoodsList(long shopId) {
		startProgress(this);
		CollectionHelper
				.getInstance()
				.getGoodsManagerDao()
				.shopGoodsList(cateGoryId, shopId, goodsId, pagerNo, 4,
						new CallBackHandler(this) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// The progress dialog started in this method is cancelled here
								// whatever the message.
								cancleProgress();
								switch (msg.what) {
								case CallBackHandler.OK:
									FreeGoodsListResponse response = (FreeGoodsListResponse) msg.obj;
									goodsListAdapter.setListData(response.result);
									sv.scrollTo(0, 0);
									break;
								}
							}
						});
	}

	// 点击商品|评价|详情
	@OnClick({ R.id.goods_info, R.id.goods_evaluate, R.id.goods_record })
	void goodsClick(View view) {
		// Clears all three tabs so that exactly the tapped one ends up selected.
		goodsInfo.setSelected(false);
		goodsEvaluate.setSelected(false);
		goodsRecord.setSelected(false);
		switch (view.getId()) {
		case R.id.goods_info:
			goodsInfo.setSelected(true);
			_position = 1;
			break;
		case R.id.goods_evaluate:
			goodsEvaluate.setSelected(true);
			_position = 2;
			break;
		case R.id.goods_record:
			goodsRecord.setSelected(true);
			_position = 3;
			break;
		}
		// Every tab click opens the info screen, passing the current goods and the chosen tab
		// index.
		Intent intent = new Intent(GoodsDetailActivity.this,
				GoodsInfoActivity.class);
		intent.putExtra("freeGoods", freeGoods);
		intent.putExtra("_position", _position);
		startActivity(intent);
	}

	// 购物
	@OnClick({ R.id.mine_stamp_relative, R.id.entry_shop, R.id.buy_goods })
	void buyGoods(View view) {
		switch (view.getId()) {
		case R.id.buy_goods:
			// goods details not loaded yet
			if (freeGoods == null) {
				return;
			}
			if (freeGoods.stockNum == 0) {
				SCToastUtil.showToast(context, "商品库存不足，请等待店家补货");
				return;
			}else
			if (freeGoods.status != 1) {//店家将商品重新提交，正在审核
				SCToastUtil.showToast(context, "店家将商品重新提交，正在审核");
				return;
			}
			// After the popup confirms, the chosen values are stored and the logged in user is
			// checked before ordering.
			new BuyGoodsPW(this, view, freeGoods, new BuyGoodsPW.BackCall() {
				@Override
				public void back(int num, String spec) {
					buyNum = num;
					buySpec = spec;
					getUserForOrder();
				}
			});
			break;
		case R.id.mine_stamp_relative:
			if (freeShop != null) {
				Intent intent = new Intent(GoodsDetailActivity.this,
						ShopStampActivity.class);
				intent.putExtra("shopId", freeShop.shopId);
				startActivity(intent);
			}
			break;
		case R.id.entry_shop:
			// If opened from a shop page, this returns there rather than stacking another shop
			// screen.
			if (isShopEntry == 1) {
				finish();
			} else if (freeShop != null) {
				Intent intent = new Intent(GoodsDetailActivity.this,
						ShopDetailsActivity.class);
				intent.putExtra("shopId", freeShop.shopId);
				// Request code 5; its result codes are handled in onActivityResult.
				startActivityForResult(intent, 5);
			}
			break;
		}
	}

	// 校验登录用户后进入下单
	private void getUserForOrder() {
		startProgress(this);
		// Opens order creation only when the user lookup returns OK; any other message just closes
		// the progress dialog.
		CollectionHelper.getInstance().getLoginDao()
				.getUser(userId, sessionId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case CallBackHandler.OK:
							Intent intent = new Intent(
									GoodsDetailActivity.this,
									CreateOrderActivity.class);
							intent.putExtra("buyNum", buyNum);
							intent.putExtra("buySpec", buySpec);
							intent.putExtra("freeGoods", freeGoods);
							intent.putExtra("freeShop", freeShop);
							startActivity(intent);
							break;
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 with result 1 opens order creation using the stored quantity, spec, goods
		// and shop.
		if (requestCode == 2) {
			if (resultCode == 1) {
				Intent intent = new Intent(GoodsDetailActivity.this,
						CreateOrderActivity.class);
				intent.putExtra("buyNum", buyNum);
				intent.putExtra("buySpec", buySpec);
				intent.putExtra("freeGoods", freeGoods);
				intent.putExtra("freeShop", freeShop);
				startActivity(intent);
			}
		} else if (requestCode == 5) {
			// Passes result 1 or 2 from the shop screen on to this screen's own caller and closes,
			// so home or mine navigation travels up the stack.
			if (resultCode == 1) {
				setResult(1);
				finish();
			} else if (resultCode == 2) {
				setResult(2);
				finish();
			}
		}
	}
}
