// Stand-in for the IM SDK type ImRspGetToken (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspGetToken extends WirePacket {

	private int retcode;
	private byte type;
	private String token;

	public int getRetcode() {
		return retcode;
	}

	public byte getType() {
		return type;
	}

	public String getToken() {
		return token;
	}
}
