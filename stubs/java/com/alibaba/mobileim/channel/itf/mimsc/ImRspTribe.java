// Stand-in for the IM SDK type ImRspTribe (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspTribe extends WirePacket {

	private int retcode;
	private String rspData;
	private String operation;

	public int getRetcode() {
		return retcode;
	}

	public String getRspData() {
		return rspData;
	}

	public String getOperation() {
		return operation;
	}
}
