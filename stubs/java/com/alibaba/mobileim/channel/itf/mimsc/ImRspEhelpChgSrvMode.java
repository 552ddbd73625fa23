// Stand-in for the IM SDK type ImRspEhelpChgSrvMode (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** The answer to a change of the service mode: the mode now in force and since when. */
public class ImRspEhelpChgSrvMode extends WirePacket {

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
