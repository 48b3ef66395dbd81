// Stand-in for Umeng social's SocializeConfig (the share service's settings).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void setSsoHandler(UMSsoHandler handler) {
		handler.addToSocialSDK();
	}

	/** The stand-in service registers no listeners on the config, so there is nothing to clear. */
	public void cleanListeners() {
	}
}
