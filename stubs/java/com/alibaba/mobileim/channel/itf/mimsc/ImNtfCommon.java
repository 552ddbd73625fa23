// Stand-in for the IM SDK type ImNtfCommon (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** A general notice: an operation name and its JSON data. */
public class ImNtfCommon extends WirePacket {

	private String operation;
	private String data;

	public String getOperation() {
		return operation;
	}

	public String getData() {
		return data;
	}
}
