// Stand-in for the IM SDK type ImReqReadTimes (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqReadTimes extends WirePacket {

	private int flag;

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
