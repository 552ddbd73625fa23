// Stand-in for the IM kit's outside type CallTcmsParam (push SDK; outside code that can't be had).
package com.alibaba.tcms.action.param;

import org.json.JSONException;
import org.json.JSONObject;

/** A command's parameters, read from their JSON (appKey, str1, bool1). */
public class CallTcmsParam {

	public String appKey;
	public String str1;
	public boolean bool1;

	/** Missing keys keep their defaults; malformed JSON gives empty parameters. */
	public static CallTcmsParam parse(String params) {
		CallTcmsParam param = new CallTcmsParam();
		if (params == null)
			return param;
		try {
			JSONObject json = new JSONObject(params);
			param.appKey = json.optString("appKey", null);
			param.str1 = json.optString("str1", null);
			param.bool1 = json.optBoolean("bool1");
		} catch (JSONException e) {
		}
		return param;
	}
}
