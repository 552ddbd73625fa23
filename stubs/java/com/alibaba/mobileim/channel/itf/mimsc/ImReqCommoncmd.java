// Stand-in for the IM SDK type ImReqCommoncmd (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqCommoncmd extends WirePacket {

	private int serviceCode;
	private int cmd;
	private String req;

	public void setServiceCode(int serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setReq(String req) {
		this.req = req;
	}
}
