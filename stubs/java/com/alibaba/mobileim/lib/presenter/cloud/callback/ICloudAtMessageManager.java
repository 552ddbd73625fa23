// Stand-in for the IM SDK type ICloudAtMessageManager (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.cloud.callback;

import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;
import com.alibaba.mobileim.channel.event.IWxCallback;
import java.util.List;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.conversation.YWMessage;

public interface ICloudAtMessageManager {

	List<Message> queryConversationMessages(int count);

	String buildKey(String first, String second);

	List<Message> queryRange(long startTime, List<Message> animaMessages, int count);

	List<Message> loadMessages(IWxCallback callback, List<YWMessage> YMessages, int count);

	List<Message> loadMessagesWithLimit(IWxCallback callback, List<YWMessage> YMessages, int limit, int count);

	void onMessageAdded(Message fromMessages);

	void onLoadEnd();

	void setCloudState(boolean enable, IWxCallback callback);

	void setCloudPassword(String pwd, IWxCallback callback);

	void getCloudMessages(IWxCallback callback, AutoCloudChatNotify pNotify, List<YWMessage> YMessages, boolean bInternational, String laccount, boolean bBefore, boolean bForword, boolean bNearBy, boolean bSearch);

	void getCloudAtMessages(IWxCallback callback, AutoCloudChatNotify pNotify, List<YWMessage> YMessages, boolean bInternational, String account, int numMsgEachLoad, boolean bForward, boolean bBefore, boolean bNearBy);

	void getCloudAtMessages(IWxCallback callback, List<YWMessage> YMessages, String account, int numMsgEachLoad, boolean bBefore, int pageSize);

	void getCloudAtMessages(IWxCallback callback, List<YWMessage> YMessages, String account, int numMsgEachLoad, boolean bBefore, int numMsgRequired, int localCount);

	void cancelLoadMessage(String bottomId, Object cancelId, AutoCloudChatNotify pNotify, IWxCallback callback);

	void recycleManager();

	void getCloudState(IWxCallback callback);
}
