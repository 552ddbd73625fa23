// Stand-in for the IM SDK type RoomInfo (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mpcsc;

import java.util.ArrayList;

/** A chat room's state: its member list and the versions of members and messages. */
public class RoomInfo {

	private int memberTimes;
	private long msgTimes;
	private ArrayList<RoomUserInfo> memberList;

	public int getMemberTimes() {
		return memberTimes;
	}

	public long getMsgTimes() {
		return msgTimes;
	}

	public ArrayList<RoomUserInfo> getMemberList() {
		return memberList;
	}
}
