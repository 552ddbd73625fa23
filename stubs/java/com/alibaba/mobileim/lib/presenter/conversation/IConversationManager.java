// Stand-in for the IM SDK type IConversationManager (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;

import java.util.Collection;
import java.util.List;

import unnamed.ChatInfo;
import unnamed.Conversation;

/** The account's conversations: the list, unread counts, pushed messages and their listeners. */
public interface IConversationManager {

	void addConversationListener(IYWPushListener listener);

	void removeConversationListener(IYWPushListener listener);

	void addP2PPushListener(IYWP2PPushListener listener);

	void removeP2PPushListener(IYWP2PPushListener listener);

	void addTribePushListener(IYWTribePushListener listener);

	void removeTribePushListener(IYWTribePushListener listener);

	void addListener(IYWConversationListener listener);

	void removeListener(IYWConversationListener listener);

	void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	Collection<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners();

	List<Conversation> getConversationList();

	Conversation getConversation(String conversationId);

	Conversation createTempConversation(String conversationId, int conversationType);

	void removeConversation(Conversation conversation);

	void removeConversation(String conversationId);

	void removeAllConversation();

	int getTotalUnreadMsgCount();

	void setTop(Conversation conversation, boolean top, IWxCallback callback);

	void markAllReaded();

	void markAllRead(Conversation conversation);

	boolean updateCustomConversation(ChatInfo chatInfo);

	boolean updateCustomViewConversation(ChatInfo chatInfo);

	void getRecentConversations(int count, boolean getGroup, boolean getP2P, IWxCallback callback);

	void getLatestConversationMessages(IWxCallback callback);
}
