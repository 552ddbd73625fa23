// Stand-in for the IM kit's outside type PhoneInfoStatus (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.channel.flow;

/** The phone's network and version facts the channel reports. */
public interface PhoneInfoStatus {

	boolean isNetworkAvailable();

	String getNetworkType();

	String getAppVersion();

	int getOSVersion();
}
