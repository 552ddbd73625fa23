// Stand-in for the IM SDK type ImNtfOperationtip (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** An operation notice: its kind and the packet it carries. */
public class ImNtfOperationtip extends WirePacket {

	private byte msgType;
	private byte[] message;

	public byte getMsgType() {
		return msgType;
	}

	public byte[] getMessage() {
		return message;
	}
}
