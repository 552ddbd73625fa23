// Stand-in for the IM SDK type CntReqAddblack (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class CntReqAddblack extends WirePacket {

	private String blackId;
	private byte flag;
	private String msg;

	public void setBlackId(String blackId) {
		this.blackId = blackId;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
