// Stand-in for the IM SDK type IConversation (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.YWConversationType;

public interface IConversation {
	YWConversationType getConversationType();
	String getConversationId();
}
