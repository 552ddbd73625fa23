// Stand-in for the analytics SDK type UTHitBuilders (outside code that can't be had); analytics are not sent anywhere.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

	public static class UTCustomHitBuilder {

		private final Map<String, String> hit = new HashMap<String, String>();

		public UTCustomHitBuilder(String eventName) {
			hit.put("event", eventName);
		}

		public void setDurationOnEvent(long duration) {
			hit.put("duration", String.valueOf(duration));
		}

		public void setEventPage(String page) {
			hit.put("page", page);
		}

		public void setProperty(String key, String value) {
			hit.put(key, value);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
}
