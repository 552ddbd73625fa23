// Stand-in for the IM SDK type ImNtfEsSysMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.HashMap;

/** A service system notice: its type and named values. */
public class ImNtfEsSysMsg extends WirePacket {

	private int type;
	private HashMap<String, String> info;

	public int getType() {
		return type;
	}

	public HashMap<String, String> getInfo() {
		return info;
	}
}
