// Stand-in for the IM kit's outside type ClientRegInfo (push SDK; outside code that can't be had).
package com.alibaba.tcms.client;

import org.json.JSONException;
import org.json.JSONObject;

/** One app's entry in the push client registry; toString() is its JSON. */
public class ClientRegInfo {

	public String appname;
	public String appKey;
	public int clientPriority;
	public int servicePriority;
	public boolean disable;
	public long regTime = System.currentTimeMillis();
	public int callCount;

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("disable", disable);
			json.put("clientPriority", clientPriority);
			json.put("servicePriority", servicePriority);
			if (appKey != null)
				json.put("appKey", appKey);
			json.put("regTime", regTime);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
