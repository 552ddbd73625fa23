// Stand-in for the IM SDK type ImRspOfflinemsg (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspOfflinemsg extends WirePacket {

	private int retcode;
	private String operations;
	private String rspData;

	public int getRetcode() {
		return retcode;
	}

	public String getOperations() {
		return operations;
	}

	public String getRspData() {
		return rspData;
	}
}
