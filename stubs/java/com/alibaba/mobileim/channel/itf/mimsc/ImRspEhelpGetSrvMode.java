// Stand-in for the IM SDK type ImRspEhelpGetSrvMode (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspEhelpGetSrvMode extends WirePacket {

	private int retcode;
	private int timestamp;
	private int onServer;

	public int getRetcode() {
		return retcode;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public int getOnServer() {
		return onServer;
	}
}
