// Stand-in for the IM SDK type CntRspGetblack (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class CntRspGetblack extends WirePacket {

	private int retcode;
	private int timestamp;
	private int totalCount;
	private ArrayList<String> blackList;

	public int getRetcode() {
		return retcode;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<String> getBlackList() {
		return blackList;
	}
}
