// Stand-in for the IM SDK type ImReqOfflinemsg (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqOfflinemsg extends WirePacket {

	private String operation;
	private String reqData;

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setReqData(String reqData) {
		this.reqData = reqData;
	}
}
