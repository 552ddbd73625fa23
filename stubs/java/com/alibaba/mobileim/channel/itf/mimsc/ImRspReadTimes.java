// Stand-in for the IM SDK type ImRspReadTimes (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class ImRspReadTimes extends WirePacket {

	private int retcode;
	private ArrayList<ReadTimes> readTimesList;

	public int getRetcode() {
		return retcode;
	}

	public ArrayList<ReadTimes> getReadTimesList() {
		return readTimesList;
	}
}
