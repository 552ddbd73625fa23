// Stand-in for the analytics SDK type UTTracker (outside code that can't be had); analytics are not sent anywhere.
package com.ut.mini;

import java.util.Map;

public class UTTracker {

	public void send(Map<String, String> hit) {
	}
}
