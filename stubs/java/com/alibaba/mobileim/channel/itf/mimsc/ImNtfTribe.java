// Stand-in for the IM SDK type ImNtfTribe (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** A tribe notice: the tribe operation name and its JSON data. */
public class ImNtfTribe extends WirePacket {

	private String operation;
	private String data;

	public String getOperation() {
		return operation;
	}

	public String getData() {
		return data;
	}
}
