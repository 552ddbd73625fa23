// Stand-in for the IM SDK type MpcsNtfCreateroom (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mpcsc;

import com.alibaba.mobileim.channel.itf.mimsc.WirePacket;

/** A chat room was created with this account in it. */
public class MpcsNtfCreateroom extends WirePacket {

	private String roomId;
	private String creater;
	private RoomInfo info;

	public String getRoomId() {
		return roomId;
	}

	public String getCreater() {
		return creater;
	}

	public RoomInfo getInfo() {
		return info;
	}
}
