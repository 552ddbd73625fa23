// Stand-in for the IM SDK type ITribeConversation (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public interface ITribeConversation {
	long getTribeId();

	boolean isTribeBlocked();

	boolean isBlockedFlag();

	YWMessage getLatestMessage();

	void recallMessage(YWMessage message, IWxCallback callback);

	void recallMessages(List<YWMessage> ywMessages, IWxCallback callback);

	void markAtMessageRead(YWMessage ywMessage, IWxCallback callback);

	interface ITribeConversationListener extends IYWMessageListener {
		void onTribeQuit(String tribeId);
	}
}
