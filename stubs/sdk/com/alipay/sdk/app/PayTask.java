// Stand-in for Alipay's PayTask (billing: no Alipay here, every payment comes back failed and unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={4000};memo={本机无法调起支付宝，订单未支付};result={}";
	}
}
