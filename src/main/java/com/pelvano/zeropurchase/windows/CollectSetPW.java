/*
 * Full-screen popup that shows itself on construction and offers three actions. cancel_collect and
 * entry_shop each dismiss it and then call cancelBack or entryBack on the supplied CallBack, while
 * cancel_pws only dismisses. Because the callback runs after dismiss, the popup is already gone
 * when the caller reacts.
 */
package com.pelvano.zeropurchase.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.pelvano.utils.ViewHolder;
import com.pelvano.zeropurchase.R;

public class CollectSetPW extends PopupWindow {

    public CollectSetPW(Activity context, View parent, final CallBack back) {
        View view = View.inflate(context, R.layout.pws_collect_set, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // A non-null background lets outside touches and the Back key dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(view);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        update();

        ViewHolder.get(view, R.id.cancel_collect).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                back.cancelBack();
            }
        });

        ViewHolder.get(view, R.id.entry_shop).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                back.entryBack();
            }
        });
        ViewHolder.get(view, R.id.cancel_pws).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Implemented by the caller; neither method runs for cancel_pws or an outside touch.
     */
    public interface CallBack {
        public void cancelBack();

        public void entryBack();
    }
}
