/*
 * Full-screen menu popup that shows itself on construction. Five buttons (back, collect, home,
 * mine, share) dismiss it and then call the matching SelectBack method, and detail_more only
 * dismisses. A touch listener on the root view also dismisses it when a touch reaches the root
 * itself, and returns false so the event goes on to normal handling.
 */
package com.pelvano.zeropurchase.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;

public class SelsectPW extends PopupWindow {

    public SelsectPW(Activity context, View parent, final SelectBack selectBack) {
        View view = View.inflate(context, R.layout.pws_selector, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(view);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        update();

        // Fires for touches that reach the root view itself, such as the area around the buttons.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The isShowing check keeps later events of the same gesture from calling dismiss
                // again.
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });

        ViewHolder.get(view, R.id.detail_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each action button dismisses first and calls back second, so the caller acts
                // with the menu closed.
                dismiss();
                selectBack.detailBack();
            }
        });
        ViewHolder.get(view, R.id.detail_collect).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                selectBack.detailCollect();
            }
        });
        // Closes the menu and reports nothing to the caller.
        ViewHolder.get(view, R.id.detail_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewHolder.get(view, R.id.go_to_home).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                selectBack.gotoHome();
            }
        });
        ViewHolder.get(view, R.id.go_to_mine).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                selectBack.gotoMine();
            }
        });
        ViewHolder.get(view, R.id.go_to_share).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                selectBack.gotoShare();
            }
        });

    }

    /**
     * Implemented by the caller; each method matches one button, and none is called for
     * detail_more or a background touch.
     */
    public interface SelectBack {
        public void detailBack();

        public void detailCollect();

        public void gotoMine();

        public void gotoHome();

        public void gotoShare();
    }

}
