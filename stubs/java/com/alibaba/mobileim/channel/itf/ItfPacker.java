// Stand-in for the IM SDK type ItfPacker (outside code that can't be had).
package com.alibaba.mobileim.channel.itf;

public interface ItfPacker {

	byte[] packData();

	/** Fills this packet from data; 0 on success. */
	int unpackData(byte[] data);
}
