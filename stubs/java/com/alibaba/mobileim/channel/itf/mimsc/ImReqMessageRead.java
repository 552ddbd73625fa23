// Stand-in for the IM SDK type ImReqMessageRead (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqMessageRead extends WirePacket {

	private ReadTimes readTimes;

	public void setReadTimes(ReadTimes readTimes) {
		this.readTimes = readTimes;
	}
}
