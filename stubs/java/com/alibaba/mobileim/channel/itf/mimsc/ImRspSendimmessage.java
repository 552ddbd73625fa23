// Stand-in for the IM SDK type ImRspSendimmessage (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspSendimmessage extends WirePacket {

	private long sendTime;

	public long getSendTime() {
		return sendTime;
	}
}
