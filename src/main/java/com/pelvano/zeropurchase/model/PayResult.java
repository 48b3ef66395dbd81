/*
 * Reads the resultStatus value out of an Alipay result string. It splits the string on semicolons
 * and takes the text inside the braces of the matching part; empty input leaves the status null.
 */
package com.pelvano.zeropurchase.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果，格式 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			}
		}
	}

	/**
	 * 取 key={value} 中的 value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For "resultStatus={9000}" the prefix ends at index 14 and the last brace is at 18, so
		// the result is "9000".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/**
	 * 9000 成功，8000 确认中，其他为失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
