// Stand-in for Umeng social's UMSsoHandler (a platform's single sign-on handler; adding it has nothing to set up here).
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
