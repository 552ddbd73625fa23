// Stand-in for the IM SDK type CntRspAddblack (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class CntRspAddblack extends WirePacket {

	private int retcode;
	private String blackId;

	public int getRetcode() {
		return retcode;
	}

	public String getBlackId() {
		return blackId;
	}
}
