// Stand-in for the IM SDK type ImRspCommoncmd (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspCommoncmd extends WirePacket {

	private int retcode;
	private String rsp;

	public int getRetcode() {
		return retcode;
	}

	public String getRsp() {
		return rsp;
	}
}
