// Stand-in for the IM SDK type MessageBody (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class MessageBody extends WirePacket {

	private ArrayList<MsgItem> messageList;

	public void setMessageList(ArrayList<MsgItem> messageList) {
		this.messageList = messageList;
	}

	public ArrayList<MsgItem> getMessageList() {
		return messageList;
	}
}
