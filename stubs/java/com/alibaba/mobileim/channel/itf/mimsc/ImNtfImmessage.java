// Stand-in for the IM SDK type ImNtfImmessage (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** A pushed message: its kind, sender, body, id and send time. */
public class ImNtfImmessage extends WirePacket {

	private byte msgType;
	private String sendId;
	private byte[] message;
	private long msgId;
	private int sendTime;
	private String nickName;

	public byte getMsgType() {
		return msgType;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public byte[] getMessage() {
		return message;
	}

	public void setMessage(byte[] message) {
		this.message = message;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getSendTime() {
		return sendTime;
	}

	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}

	public String getNickName() {
		return nickName;
	}
}
