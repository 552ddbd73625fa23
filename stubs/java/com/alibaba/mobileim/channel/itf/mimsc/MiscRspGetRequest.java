// Stand-in for the IM SDK type MiscRspGetRequest (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class MiscRspGetRequest extends WirePacket {

	private int retcode;
	private byte[] result;

	public int getRetcode() {
		return retcode;
	}

	public byte[] getResult() {
		return result;
	}
}
