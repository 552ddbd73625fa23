// Stand-in for the IM SDK type CascReqSiteApp (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class CascReqSiteApp extends WirePacket {

	private String appid;
	private String reqData;
	private String site;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setReqData(String reqData) {
		this.reqData = reqData;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
