// Stand-in for the IM SDK type IP2PMessageCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IP2PMessageCallback {

	void onInputStatus(byte state, String uid);

	boolean onPushMessage(String rxid, List<MessageItem> msgs, boolean dingdong);

	boolean onPushMessages(HashMap<String, List<MessageItem>> msgs, boolean dingdong);

	void onPushSyncContactMsg(String uuid, MessageItem msg, boolean dingdong);

	void onReadTime(String peerId, int readTime);

	void onReadTimes(ArrayList<ReadTimeItem> readTimes, boolean autoSet);

	void onMsgFilter(long userId, String tid);

	void onMsgSecurity(long userId, String tid, List<String> md5s, int resId);

	void onNeedAuthCheck(long userId, String tid, String url);

	void onConversationAccountChanged(String tid);

	void onMsgReallyReaded(List<IMsg> msgs, String account);
}
