// Stand-in for the IM kit's outside type TCMPush (push SDK; outside code that can't be had).
package com.alibaba.tcms.service;

import java.util.Map;

/**
 * The native push channel. The stand-in has no push server: requests answer -1 and leave their
 * buffers empty, and no listener is ever called.
 */
public class TCMPush {

	private static final int NO_SERVER = -1;
	private static final TCMPush instance = new TCMPush();
	private ITCMPushListener listener;

	public static TCMPush getInstance() {
		return instance;
	}

	public static void setDebug(int value) {
	}

	public int getClientIdV1(String appKey, String appName, Map<Integer, String> params, StringBuffer clientId) {
		return NO_SERVER;
	}

	public int bindAlias(String clientId, String userId) {
		return NO_SERVER;
	}

	public int unbindAlias(String clientId, String userId) {
		return NO_SERVER;
	}

	public int setTag(String clientId, String tag) {
		return NO_SERVER;
	}

	public int unsetTag(String clientId, String tag) {
		return NO_SERVER;
	}

	public int unregClientId(String appKey) {
		return NO_SERVER;
	}

	public int enableMsgPush(String clientId, int enable) {
		return NO_SERVER;
	}

	public int register(Map<String, String> params, String version, StringBuffer deviceId, StringBuffer did2) {
		return NO_SERVER;
	}

	/** Not connected. */
	public int getTcmsStatus() {
		return 0;
	}

	public void setListener(ITCMPushListener listener) {
		this.listener = listener;
	}

	public void start(String allotUrl, String ips, String defaultIp, String deviceId, String version,
			String channelNo) {
	}

	public void stop() {
	}

	public void setHeartbeatInterval(String app, int interval, boolean immediately) {
	}

	public int report(String app, int eventId, String data) {
		return NO_SERVER;
	}
}
