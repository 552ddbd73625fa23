// Stand-in for the IM SDK type MpcsNtfUsersts (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mpcsc;

import com.alibaba.mobileim.channel.itf.mimsc.WirePacket;

/** A member joined or left a chat room. */
public class MpcsNtfUsersts extends WirePacket {

	private String roomId;
	private String nickName;
	private String fromId;
	private String inviter;
	private byte type;
	private int memberTimes;

	public String getRoomId() {
		return roomId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getFromId() {
		return fromId;
	}

	public String getInviter() {
		return inviter;
	}

	public byte getType() {
		return type;
	}

	public int getMemberTimes() {
		return memberTimes;
	}
}
