// Stand-in for the IM SDK type Inputstatus (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class Inputstatus extends WirePacket {

	private byte inputStatus;

	public void setInputStatus(byte inputStatus) {
		this.inputStatus = inputStatus;
	}

	public byte getInputStatus() {
		return inputStatus;
	}
}
