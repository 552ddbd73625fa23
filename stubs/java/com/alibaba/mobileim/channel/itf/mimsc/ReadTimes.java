// Stand-in for the IM SDK type ReadTimes (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ReadTimes extends WirePacket {

	private String contact;
	private int timestamp;

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
}
