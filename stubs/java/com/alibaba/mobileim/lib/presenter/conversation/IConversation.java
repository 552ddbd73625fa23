// Stand-in for the IM SDK type IConversation (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;

public interface IConversation {
	YWConversationType getConversationType();
	String getConversationId();
	void loadAtMessages(int timeInterval, IWxCallback callback);

	/** Told when one of the list's conversations changes (new message, unread count). */
	interface IConversationListListener {
		void onItemUpdated();
	}
}
