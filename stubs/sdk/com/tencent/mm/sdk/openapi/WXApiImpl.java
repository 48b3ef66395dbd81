// Stand-in for the WeChat SDK's IWXAPI implementation (billing: no WeChat here, a request pays nothing).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXApiImpl implements IWXAPI {

	/** WeChat 5.0, the first level that supports pay (0x22000001). */
	private static final int PAY_SUPPORTED_API = 570425345;

	private static BaseReq lastReq;

	public int getWXAppSupportAPI() {
		return PAY_SUPPORTED_API;
	}

	/** Keeps the request; nothing is paid and no answer is ever delivered. */
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		return true;
	}

	/** The last request sent through any handle, or null. */
	public static BaseReq getLastReq() {
		return lastReq;
	}
}
