// Stand-in for the IM SDK type CntReqGetblack (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class CntReqGetblack extends WirePacket {

	private int count;
	private int timestamp;
	private int reqCount;

	public void setCount(int count) {
		this.count = count;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setReqCount(int reqCount) {
		this.reqCount = reqCount;
	}
}
