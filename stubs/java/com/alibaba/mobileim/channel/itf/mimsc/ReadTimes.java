// Stand-in for the IM SDK type ReadTimes (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ReadTimes extends WirePacket {

	private String contact;
	private int timestamp;
	private long lastmsgTime;
	private int msgCount;
	private byte[] lastMessage;
	private long msgId;

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public String getContact() {
		return contact;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public long getLastmsgTime() {
		return lastmsgTime;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public byte[] getLastMessage() {
		return lastMessage;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
}
