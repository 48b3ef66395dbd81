// Stand-in for Umeng social's TencentWBSsoHandler (Tencent Weibo sign-on handler).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
