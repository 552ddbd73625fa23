// Stand-in for the IM SDK type AutoCloudChatNotify (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.cloud;

import java.util.ArrayList;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.message.Message;

public interface AutoCloudChatNotify {
	void onStartAutoSync(IWxCallback callback);
	void onFinishSync(String conversationId, int count, ArrayList<Message> messages, IWxCallback callback);
}
