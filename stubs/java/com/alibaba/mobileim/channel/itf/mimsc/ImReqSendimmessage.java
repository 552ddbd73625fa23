// Stand-in for the IM SDK type ImReqSendimmessage (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqSendimmessage extends WirePacket {

	private int appId;

	public ImReqSendimmessage(int appId) {
		this.appId = appId;
	}

	private long msgId;
	private String targetId;
	private String nickName;
	private byte type;
	private byte msgType;
	private byte[] message;
	private byte devtype;

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}

	public void setMessage(byte[] message) {
		this.message = message;
	}

	public void setDevtype(byte devtype) {
		this.devtype = devtype;
	}
}
