// Stand-in for the IM SDK type ImNtfMessageRead (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** A peer read this account's messages up to a time. */
public class ImNtfMessageRead extends WirePacket {

	private ReadTimes readTimes;

	public ReadTimes getReadTimes() {
		return readTimes;
	}
}
