// Stand-in for the IM SDK type IYWMessageListener (outside code that can't be had).
package com.alibaba.mobileim.conversation;

/** Told about changes to one conversation's messages. */
public interface IYWMessageListener {
	void onItemUpdated();

	void onItemComing();

	void onInputStatus(byte status);
}
