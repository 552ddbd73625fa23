// Stand-in for the IM SDK type IYWTribePushListener (outside code that can't be had).
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.List;

/** Told about the messages pushed in a tribe conversation, a batch at a time. */
public interface IYWTribePushListener {
	void onPushMessage(YWTribe tribe, List<YWMessage> messages);
}
