// Stand-in for the analytics SDK type UTPageHitHelper (outside code that can't be had); analytics are not sent anywhere.
package com.ut.mini;

import android.app.Activity;

import java.util.Map;

public class UTPageHitHelper {

	private static final UTPageHitHelper instance = new UTPageHitHelper();

	public static UTPageHitHelper getInstance() {
		return instance;
	}

	public void pageAppear(Activity activity) {
	}

	public void pageDisAppear(Activity activity) {
	}

	public void updatePageProperties(Map<String, String> properties) {
	}
}
