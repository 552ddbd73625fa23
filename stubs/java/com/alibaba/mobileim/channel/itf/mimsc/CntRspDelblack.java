// Stand-in for the IM SDK type CntRspDelblack (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class CntRspDelblack extends WirePacket {

	private int retcode;
	private String blackId;

	public int getRetcode() {
		return retcode;
	}

	public String getBlackId() {
		return blackId;
	}
}
