// Stand-in for the IM SDK type IYWConversationUnreadChangeListener (outside code that can't be had).
package com.alibaba.mobileim.conversation;

/** Told when an unread count changes. */
public interface IYWConversationUnreadChangeListener {
	void onUnreadChange();
}
