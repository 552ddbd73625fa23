// Stand-in for the analytics SDK type UTAnalytics (outside code that can't be had); analytics are not sent anywhere.
package com.ut.mini;

import android.app.Application;

import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

public class UTAnalytics {

	private static final UTAnalytics instance = new UTAnalytics();

	private final UTTracker tracker = new UTTracker();

	public static UTAnalytics getInstance() {
		return instance;
	}

	public void updateUserAccount(String nick, String userId) {
	}

	public UTTracker getTracker(String name) {
		return tracker;
	}

	public void setContext(Application app) {
	}

	public void setAppApplicationInstance(Application app) {
	}

	public void setRequestAuthentication(UTSecuritySDKRequestAuthentication authentication) {
	}

	public void turnOffCrashHandler() {
	}
}
