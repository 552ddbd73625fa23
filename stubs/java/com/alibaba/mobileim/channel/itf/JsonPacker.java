// Stand-in for the IM SDK type JsonPacker (outside code that can't be had).
package com.alibaba.mobileim.channel.itf;

public interface JsonPacker {

	String packData();

	/** Fills this packer from data; 0 on success. */
	int unpackData(String data);
}
