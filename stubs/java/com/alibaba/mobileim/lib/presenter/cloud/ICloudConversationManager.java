// Stand-in for the IM SDK type ICloudConversationManager (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.cloud;

import unnamed.Conversation;
import com.alibaba.mobileim.channel.event.IWxCallback;
import java.util.List;

public interface ICloudConversationManager {

	void loadRecentMessage(int loadMsgType, List<Conversation> conversationList, IWxCallback callback);
}
