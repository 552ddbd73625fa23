// Stand-in for the IM kit's outside type ITCMPushListener (push SDK; outside code that can't be had).
package com.alibaba.tcms.service;

/** Callbacks of the native push channel. */
public interface ITCMPushListener {

	void onPushData(long msgId, String appKey, String data, boolean receipt);

	void onStatus(int status, String data);

	void onXpushStatus(int status, String data);
}
