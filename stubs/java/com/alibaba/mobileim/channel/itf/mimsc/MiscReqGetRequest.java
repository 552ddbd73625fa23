// Stand-in for the IM SDK type MiscReqGetRequest (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class MiscReqGetRequest extends WirePacket {

	private int callType;
	private String interfaceName;
	private String method;
	private String serverName;
	private int serverType;
	private long timestamp;
	private byte[] data;

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public void setInterface(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
