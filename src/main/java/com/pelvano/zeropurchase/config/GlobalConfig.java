/*
 * Extends the shared base configuration with a lookup from order status codes 0 through 7 to the
 * status text shown for them; a code outside that range has no entry.
 */
package com.pelvano.zeropurchase.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置
 */
public class GlobalConfig extends com.pelvano.config.GlobalConfig {

	/**
	 * 订单状态文字
	 */
	public static Map<Integer, String> statusMap = new HashMap<Integer, String>();
	static {
		statusMap.put(0, "待支付");
		statusMap.put(1, "待发货");
		statusMap.put(2, "待收货");
		statusMap.put(3, "待评价");
		statusMap.put(4, "已完成");
		statusMap.put(5, "已关闭");
		statusMap.put(6, "已申请退款");
		statusMap.put(7, "已退款");
	}

}
