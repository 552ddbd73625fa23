// Stand-in for the IM SDK type ImReqGetToken (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqGetToken extends WirePacket {

	private int type;
	private String clientusedata;

	public void setType(int type) {
		this.type = type;
	}

	public void setClientusedata(String clientusedata) {
		this.clientusedata = clientusedata;
	}
}
