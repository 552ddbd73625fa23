// Stand-in for the IM SDK type ITribeMessageCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.ArrayList;
import java.util.List;

public interface ITribeMessageCallback {

	boolean onTribeInvite(long tribeId, String invitee, String domain, String tribeName, String inviteMessage, boolean dingdong);

	boolean onTribeMessage(long tribeId, List<MessageItem> msgs, boolean dingdong);

	boolean onTribeSysMessage(long tribeId, List<MessageItem> msgs, boolean dingdong);

	void onOtherTribeMsg(String csId, String ncsId, int oType, int nType, String uuid, boolean dingdong);

	void onTribeReadTime(long tribeId, int readTime);

	void onTribeReadTimes(ArrayList<ReadTimeItem> readTimes, boolean autoSet);
}
