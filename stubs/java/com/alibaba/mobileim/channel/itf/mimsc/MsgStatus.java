// Stand-in for the IM SDK type MsgStatus (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** The delivery state a receipt reports. */
public class MsgStatus extends WirePacket {

	private int status;

	public void setStatus(int status) {
		this.status = status;
	}
}
