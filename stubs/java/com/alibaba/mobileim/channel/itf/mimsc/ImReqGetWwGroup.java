// Stand-in for the IM SDK type ImReqGetWwGroup (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqGetWwGroup extends WirePacket {

	private int timestamp;

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
}
