// Stand-in for the IM SDK type ImDeviceMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** A message from one of the account's devices: its service, its kind and its text. */
public class ImDeviceMsg extends WirePacket {

	private int serviceType;
	private int subType;
	private String data;

	public int getServiceType() {
		return serviceType;
	}

	public int getSubType() {
		return subType;
	}

	public String getData() {
		return data;
	}
}
