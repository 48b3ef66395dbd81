/*
 * Adds nothing; all behavior comes from the Umeng WXCallbackActivity superclass.
 */
package com.pelvano.zeropurchase.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
