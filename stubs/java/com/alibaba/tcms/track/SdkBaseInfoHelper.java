// Stand-in for the IM kit's outside type SdkBaseInfoHelper (push SDK; outside code that can't be had).
package com.alibaba.tcms.track;

/** Base facts attached to tracked events. */
public class SdkBaseInfoHelper {

	private static final SdkBaseInfoHelper instance = new SdkBaseInfoHelper();
	private String deviceId;

	public static SdkBaseInfoHelper getInstance() {
		return instance;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
