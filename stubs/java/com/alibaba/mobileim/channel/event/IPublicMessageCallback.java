// Stand-in for the IM SDK type IPublicMessageCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IPublicMessageCallback {

	boolean onPushPublicMessage(String rxid, ArrayList<MessageItem> msgs, boolean dingdong);

	boolean onPushPublicMessages(HashMap<String, List<MessageItem>> msgs, boolean dingdong);

	void onPublicReadTime(String uuid, int readTime);

	void onPublicReadTimes(ArrayList<ReadTimeItem> readTimes, boolean autoSet);
}
