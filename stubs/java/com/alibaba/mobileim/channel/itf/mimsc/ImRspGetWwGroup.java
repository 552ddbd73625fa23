// Stand-in for the IM SDK type ImRspGetWwGroup (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class ImRspGetWwGroup extends WirePacket {

	private int retcode;
	private int timestamp;
	private ArrayList<UserGroup> groupList;

	public int getRetcode() {
		return retcode;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public ArrayList<UserGroup> getGroupList() {
		return groupList;
	}
}
