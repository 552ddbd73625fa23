// Stand-in for the IM SDK type PublicPlatMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.pub;

import com.alibaba.mobileim.channel.message.MessageItem;

/** A message item from a public account. */
public class PublicPlatMsg extends MessageItem {

	public PublicPlatMsg(long msgId) {
		super(msgId);
	}
}
