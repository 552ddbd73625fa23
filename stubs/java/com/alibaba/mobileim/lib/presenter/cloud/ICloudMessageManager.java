// Stand-in for the IM SDK type ICloudMessageManager (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;
import java.util.List;
import com.alibaba.mobileim.conversation.YWMessage;

public interface ICloudMessageManager {

	void getCloudMessages(IWxCallback callback, AutoCloudChatNotify notify, List<YWMessage> messages, boolean batchSuccess, String listEndTimeHasNoMinutes, boolean firstPull, boolean viewHasBeenOpened, boolean isFirstPullSyncRequest, boolean isAtMessage);

	void cancelLoadMessage(String cancelId, Object requestExtendBundle, AutoCloudChatNotify notify, IWxCallback callback);

	void recycleManager();

	void getCloudState(IWxCallback callback);

	void setCloudState(boolean openState, IWxCallback callback);

	void setCloudPassword(String password, IWxCallback callback);
}
