// Stand-in for the analytics SDK type UTAnalytics (outside code that can't be had); analytics are not sent anywhere.
package com.ut.mini;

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
}
