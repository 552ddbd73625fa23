// Stand-in for the IM SDK type ImReqChgstatus (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqChgstatus extends WirePacket {

	private int basicStatus;
	private byte predefStatus;

	public void setBasicStatus(int basicStatus) {
		this.basicStatus = basicStatus;
	}

	public void setPredefStatus(byte predefStatus) {
		this.predefStatus = predefStatus;
	}
}
