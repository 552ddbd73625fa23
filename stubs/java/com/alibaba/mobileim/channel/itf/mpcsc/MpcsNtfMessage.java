// Stand-in for the IM SDK type MpcsNtfMessage (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mpcsc;

import com.alibaba.mobileim.channel.itf.mimsc.WirePacket;

/** A chat room has new messages. */
public class MpcsNtfMessage extends WirePacket {

	private int msgType;
	private String roomId;

	public int getMsgType() {
		return msgType;
	}

	public String getRoomId() {
		return roomId;
	}
}
