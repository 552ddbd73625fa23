// Stand-in for the IM SDK type ICloudAtMessageManager (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.cloud.callback;

import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;
import com.alibaba.mobileim.channel.event.IWxCallback;
import java.util.List;
import com.alibaba.mobileim.conversation.YWMessage;

public interface ICloudAtMessageManager {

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
