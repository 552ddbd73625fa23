// Stand-in for the IM SDK type NotifyMessage (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** A notice with a JSON message; type 1 is an order status change. */
public class NotifyMessage extends WirePacket {

	private int type;
	private String message;

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
