// Stand-in for the IM SDK type ImNtfForcedisconnect (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** The server logged this session out: why, from where, and a remark. */
public class ImNtfForcedisconnect extends WirePacket {

	private byte type;
	private String ip;
	private String remark;

	public byte getType() {
		return type;
	}

	public String getIp() {
		return ip;
	}

	public String getRemark() {
		return remark;
	}
}
