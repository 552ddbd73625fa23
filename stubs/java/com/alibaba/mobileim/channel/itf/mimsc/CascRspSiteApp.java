// Stand-in for the IM SDK type CascRspSiteApp (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class CascRspSiteApp extends WirePacket {

	private byte retcode;
	private String rspData;

	public byte getRetcode() {
		return retcode;
	}

	public String getRspData() {
		return rspData;
	}
}
