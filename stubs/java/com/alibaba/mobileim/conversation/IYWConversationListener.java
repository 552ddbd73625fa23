// Stand-in for the IM SDK type IYWConversationListener (outside code that can't be had).
package com.alibaba.mobileim.conversation;

/** Told when the conversation list changes. */
public interface IYWConversationListener {
	void onItemUpdated();
}
