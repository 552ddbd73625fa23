// Stand-in for the IM SDK type YWAppContactImpl (outside code that can't be had).
package com.alibaba.mobileim.contact;

public class YWAppContactImpl {
	private String prefix;

	public String getPrefix() {
		return prefix;
	}
	private String userId;

	public String getUserId() {
		return userId;
	}
	private String appKey;

	public String getAppKey() {
		return appKey;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
