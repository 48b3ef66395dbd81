// Stand-in for Umeng social's UMSsoHandler (a platform's single sign-on handler; here it only records being added).
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	private boolean added;

	public void addToSocialSDK() {
		added = true;
	}

	public boolean isAdded() {
		return added;
	}
}
