// Stand-in for Umeng social's SHARE_MEDIA (the platforms; callers compare the constant names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, WEIXIN_CIRCLE, QZONE, TENCENT, SINA
}
