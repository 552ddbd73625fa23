// Stand-in for the IM SDK type IYWConversationService (outside code that can't be had).
package com.alibaba.mobileim.conversation;

import unnamed.ChatInfo;
import android.content.Context;
import unnamed.Conversation;
import unnamed.ConversationFactory;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import java.util.List;

public interface IYWConversationService extends YWConversationManager {

	void addPushListener(IYWPushListener pushLisener);

	void removePushListener(IYWPushListener pushLisener);

	void addP2PPushListener(IYWP2PPushListener p2pPushListener);

	void removeP2PPushListener(IYWP2PPushListener p2pPushListener);

	void addTribePushListener(IYWTribePushListener tribePushListener);

	void removeTribePushListener(IYWTribePushListener tribePushListener);

	List<Conversation> getConversationList();

	void deleteConversation(Conversation conversation);

	void deleteAllConversation();

	int getAllUnreadCount();

	void addConversationListener(IYWConversationListener ywConversationListener);

	void removeConversationListener(IYWConversationListener ywConversationListener);

	Conversation getConversation(String userId);

	Conversation getConversationById(String id);

	void setTopConversation(Conversation conversation);

	void removeTopConversation(Conversation conversation);

	void markAllReaded();

	void markReaded(Conversation conversation);

	Conversation getConversation(EServiceContact eServiceContact);

	ConversationFactory getConversationCreater();

	Conversation getCustomConversation(String id);

	Conversation getConversation(long tribeId);

	Conversation getTribeConversation(long tribeId);

	Conversation getConversationByUserId(String userId);

	Conversation getConversationByUserId(String userId, String appKey);

	Conversation getConversationByConversationId(String conversationId);

	boolean updateOrCreateCustomConversation(ChatInfo topInfo);

	void syncRecentConversations(IWxCallback callback);

	void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener unreadChangeListener);

	void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener unreadChangeListener);

	void getRecentConversations(int count, boolean getGroup, boolean getP2P, IWxCallback callback);

	void checkHasUnreadAtMsgs(Context context,Conversation conversation, IWxCallback callback);

	void getAtMsgList(Context context,List<Conversation> conversations,int timeInterval, IWxCallback callback);

	boolean updateOrCreateCustomViewConversation(ChatInfo topInfo);

	Conversation getCustomConversationByConversationId(String id);

	Conversation getCustomViewConversationByConversationId(String id);
}
