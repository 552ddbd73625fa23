// Stand-in for the IM SDK type YWAppContactImpl (outside code that can't be had): a contact named
// by user id and app key.
package com.alibaba.mobileim.contact;

public class YWAppContactImpl implements IYWContact {
	private String prefix;
	private final String userId;
	private final String appKey;

	public YWAppContactImpl(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getShowName() {
		return userId;
	}

	@Override
	public String getAvatarPath() {
		return null;
	}
}
