/*
 * Full-screen purchase popup that shows a product's image, price and stock, lets the user pick a
 * spec from a grid and a quantity, and returns the choice through BackCall. It shows itself from
 * the constructor, so creating it is enough to display it. The fields num, spec and freeProduct
 * are shared by the listeners. Picking a spec sets freeProduct and spec and clamps num to that
 * spec's stock, the plus button checks num against the relevant stock, and the buy button passes
 * num and spec on. Field initializers run before the constructor body, so num is 1 and spec ""
 * when the listeners are wired.
 */
package com.pelvano.zeropurchase.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.application.YiMiApplication;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;
import com.pelvano.views.MyGridView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.BaseActivity;
import com.pelvano.zeropurchase.adapter.GoodsSpecsAdapter;
import com.pelvano.zeropurchase.model.FreeGoods;
import com.pelvano.zeropurchase.model.FreeProduct;

public class BuyGoodsPW extends PopupWindow {

    /**
     * parent only anchors showAtLocation and must belong to an attached window; goods supplies the
     * image, price, stock, hasSpec and freeProducts read below.
     */
    public BuyGoodsPW(final Activity context, View parent, final FreeGoods goods, final BackCall call) {
        View view = View.inflate(context, R.layout.pws_goods, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // A non-null background lets the window be dismissed by outside touches and the Back key.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(view);
        // Shown before its views are filled in; the content below is set on the already visible
        // window.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        update();

        ImageView goodsLogo = ViewHolder.get(view, R.id.goods_logo);
        ImageView goodsLogoSrc = ViewHolder.get(view, R.id.goods_logo_src);
        ViewGroup.LayoutParams para = goodsLogo.getLayoutParams();
        // Side is 300/1080 of the screen width; W = 1080 gives about 300 px. The same params
        // object goes to goodsLogoSrc, so both images get the same size.
        para.height = (int) (BaseActivity.W * (300f / 1080f));
        para.width = (int) (BaseActivity.W * (300f / 1080f));
        goodsLogo.setLayoutParams(para);
        goodsLogoSrc.setLayoutParams(para);

        ImageView goodsLogoTemp = ViewHolder.get(view, R.id.goods_logo_temp);
        para = goodsLogoTemp.getLayoutParams();
        // The placeholder is wider than tall: 200/1080 of W high and 300/1080 wide, which is 200 ×
        // 300 px at W = 1080.
        para.height = (int) (BaseActivity.W * (200f / 1080f));
        para.width = (int) (BaseActivity.W * (300f / 1080f));
        goodsLogoTemp.setLayoutParams(para);

        final TextView goodsPrice = ViewHolder.get(view, R.id.goods_price);
        final TextView goodsStock = ViewHolder.get(view, R.id.goods_stock);

        MyGridView goodsSpecsGrid = ViewHolder.get(view, R.id.goods_specs_grid);

        ImageView goodsNumDown = ViewHolder.get(view, R.id.goods_num_down);
        ImageView goodsNumBg = ViewHolder.get(view, R.id.goods_num_bg);
        ImageView goodsNumUp = ViewHolder.get(view, R.id.goods_num_up);
        final TextView goodsNum = ViewHolder.get(view, R.id.goods_num);
        para = goodsNumDown.getLayoutParams();
        // Minus and plus share one 90/1080 square, which is 60 px at W = 720; the count background
        // beside them is then 80 × 60 px.
        para.height = (int) (BaseActivity.W * (90f / 1080f));
        para.width = (int) (BaseActivity.W * (90f / 1080f));
        goodsNumDown.setLayoutParams(para);
        goodsNumUp.setLayoutParams(para);
        para = goodsNumBg.getLayoutParams();
        para.height = (int) (BaseActivity.W * (90f / 1080f));
        para.width = (int) (BaseActivity.W * (120f / 1080f));
        goodsNumBg.setLayoutParams(para);

        LinearLayout specLinear = ViewHolder.get(view, R.id.spec_linear);
        TextView line = ViewHolder.get(view, R.id.line);

        // Only hasSpec 0 hides the spec row and its divider; the grid is still filled below.
        if (goods.hasSpec == 0) {
            specLinear.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // The image URL is requested with its "YM0000" token replaced by "240X240".
        YiMiApplication.bitmapUtils.display(goodsLogo, goods.image.replace("YM0000", "240X240"));
        // The price is printed with two decimals, so 9.5 shows as 9.50 after the currency sign.
        goodsPrice.setText(String.format("\uffe5%.2f", goods.price));
        goodsStock.setText(String.format("库存%d件", goods.stockNum));

        final GoodsSpecsAdapter adapter = new GoodsSpecsAdapter(context);
        goodsSpecsGrid.setAdapter(adapter);
        goodsSpecsGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectIndex(position);
                // The chosen spec is kept in the shared fields that the plus and buy listeners
                // read.
                freeProduct = adapter.getItem(position);
                spec=freeProduct.name;
                goodsStock.setText(String.format("库存%d件", freeProduct.stockNum));
                // Clamps the count to the chosen spec's stock: num 5 with a spec of stock 3
                // becomes 3, and a spec with stock 0 sets num to 0.
                num = Math.min(num, freeProduct.stockNum);
                goodsNum.setText(num + "");
            }
        });
        adapter.setListData(goods.freeProducts);

        goodsNum.setText(num + "");
        goodsNumDown.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The minus button never lowers the count below 1.
                if (num > 1) {
                    num--;
                    goodsNum.setText(num + "");
                }
            }
        });
        goodsNumUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without specs the ceiling is the goods' total stock; with specs one must be
                // chosen first, and the ceiling is that spec's stock, so stock 3 stops num at 3.
                if (goods.hasSpec == 0) {
                    if (num < goods.stockNum) {
                        num++;
                        goodsNum.setText(num + "");
                    }
                } else {
                    if (spec.isEmpty()) {
                        SCToastUtil.showToast(context, "选择规格后，再添加数量");
                    } else {
                        if (num < freeProduct.stockNum) {
                            num++;
                            goodsNum.setText(num + "");
                        }
                    }
                }

            }
        });

        ViewHolder.get(view, R.id.buy_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewHolder.get(view, R.id.buy_goods).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only hasSpec 1 demands a chosen spec, and spec stays "" for goods without specs;
                // the popup is dismissed before the callback receives num and spec.
                if (goods.hasSpec==1&&spec.isEmpty()) {
                    SCToastUtil.showToast(context, "请选择规格");
                } else {
                    dismiss();
                    call.back(num, spec);
                }
            }
        });
    }

    /**
     * Listener state (count, chosen spec name and its product), starting at 1, "" and null.
     */
    private int num = 1;
    private String spec = "";
    private FreeProduct freeProduct = null;

    /**
     * Implemented by the caller to receive the confirmed quantity and spec name.
     */
    public interface BackCall {
        public void back(int num, String spec);
    }
}
