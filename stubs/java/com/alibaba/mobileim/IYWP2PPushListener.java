// Stand-in for the IM SDK type IYWP2PPushListener (outside code that can't be had).
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/** Told about the messages pushed in a one-to-one conversation, a batch at a time. */
public interface IYWP2PPushListener {
	void onPushMessage(IYWContact contact, List<YWMessage> messages);
}
