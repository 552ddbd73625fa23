// Stand-in for the analytics SDK type UTOriginalCustomHitBuilder (outside code that can't be had); analytics are not sent anywhere.
package com.ut.mini.internal;

import java.util.HashMap;
import java.util.Map;

public class UTOriginalCustomHitBuilder {

	private final Map<String, String> hit = new HashMap<String, String>();

	public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> params) {
		if (params != null)
			hit.putAll(params);
		hit.put("page", page);
		hit.put("eventId", String.valueOf(eventId));
		hit.put("arg1", arg1);
		hit.put("arg2", arg2);
		hit.put("arg3", arg3);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(hit);
	}
}
