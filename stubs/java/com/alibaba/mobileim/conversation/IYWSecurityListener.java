// Stand-in for the IM kit's outside type IYWSecurityListener (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.conversation;

/** Told when the server holds a sent message until the sender passes an auth check. */
public interface IYWSecurityListener {
	void onNeedAuthCheck(long msgId, String authTag, String extra);
}
