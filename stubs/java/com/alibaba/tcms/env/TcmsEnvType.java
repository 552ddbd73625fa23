// Stand-in for the IM SDK type TcmsEnvType (outside code that can't be had).
package com.alibaba.tcms.env;

import android.content.Context;

public enum TcmsEnvType {
	ONLINE, PRE, DAILY, TEST, SANDBOX;

	/** The push servers' addresses: none, as the stand-in has no push server. */
	public String getIpList(Context context) {
		return "";
	}

	public String getDefaultIp() {
		return "";
	}

	public String getAllotUrl() {
		return "";
	}
}
