// Stand-in for Umeng social's WXCallbackActivity (WeChat's callback screen; opens and does nothing here).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
