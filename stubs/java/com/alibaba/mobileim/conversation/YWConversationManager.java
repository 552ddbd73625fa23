// Stand-in for the IM SDK type YWConversationManager (outside code that can't be had).
package com.alibaba.mobileim.conversation;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;

import unnamed.Conversation;

public interface YWConversationManager {

	/** Tells the callback whether the conversation holds @-messages to this account not yet read. */
	void checkHasUnreadAtMsgs(Context context, Conversation conversation, IWxCallback callback);
}
