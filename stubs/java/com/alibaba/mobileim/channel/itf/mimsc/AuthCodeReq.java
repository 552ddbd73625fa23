// Stand-in for the IM SDK type AuthCodeReq (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class AuthCodeReq extends WirePacket {

	private String authCode;
	private String sessionId;

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
