// Stand-in for the IM SDK type ImReqTribe (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqTribe extends WirePacket {

	private String operation;
	private String reqData;
	private String cliData;

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setReqData(String reqData) {
		this.reqData = reqData;
	}

	public void setCliData(String cliData) {
		this.cliData = cliData;
	}
}
