// Stand-in for the IM SDK type LogonSessionInfo (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** Where else the account is logged in: the app, the device type and the online state. */
public class LogonSessionInfo extends WirePacket {

	private byte appId;
	private byte devtype;
	private byte status;

	public byte getAppId() {
		return appId;
	}

	public void setAppId(byte appId) {
		this.appId = appId;
	}

	public byte getDevtype() {
		return devtype;
	}

	public void setDevtype(byte devtype) {
		this.devtype = devtype;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
