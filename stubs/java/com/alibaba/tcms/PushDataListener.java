// Stand-in for the IM kit's outside type PushDataListener (push SDK; outside code that can't be had).
package com.alibaba.tcms;

/** Receives push data and the channel's status changes. */
public interface PushDataListener {

	void onPushData(long msgId, String appKey, String data, boolean receipt);

	void onStatus(int status, String data);

	void onXpushStatus(int status, String data);
}
