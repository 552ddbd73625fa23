// Stand-in for the IM SDK type MsgAck (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** An ack of a received message or notice: what kind, the packed receipt, and 0 (taken) or 1 (refused). */
public class MsgAck extends WirePacket {

	private byte type;
	private byte[] message;
	private byte ackResult;

	public void setType(byte type) {
		this.type = type;
	}

	public void setMessage(byte[] message) {
		this.message = message;
	}

	public void setAckResult(byte ackResult) {
		this.ackResult = ackResult;
	}
}
