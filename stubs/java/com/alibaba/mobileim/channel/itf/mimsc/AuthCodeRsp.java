// Stand-in for the IM kit's outside type AuthCodeRsp (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class AuthCodeRsp extends WirePacket {

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}
}
