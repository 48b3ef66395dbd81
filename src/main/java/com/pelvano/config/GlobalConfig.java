/*
 * Returns the app ids and secrets for WeChat and QQ as fixed strings.
 */
package com.pelvano.config;

/**
 * 第三方平台的配置（微信、QQ），由字符串global_config指定的类提供
 * 
 */
public class GlobalConfig {

	public String WX_XIN_APP_ID() {
		return "YOUR_WX_APP_ID";
	}

	public String WX_XIN_APP_SECRET() {
		return "YOUR_WX_APP_SECRET";
	}

	public String QQ_APP_ID() {
		return "YOUR_QQ_APP_ID";
	}

	public String QQ_APP_SECRET() {
		return "YOUR_QQ_APP_KEY";
	}

}
