// Stand-in for the IM SDK type ImReqGetUnionContact (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqGetUnionContact extends WirePacket {

	private int timestamp;
	private int count;
	private int flag;

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
