// Stand-in for the IM SDK type ProfileCardMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

public class ProfileCardMessage {
	private String content;

	public void setContent(String content) {
		this.content = content;
	}
	private int profileType;

	public int getProfileType() {
		return profileType;
	}
	private String profileCardShowName;

	public String getProfileCardShowName() {
		return profileCardShowName;
	}
	private String profileCardUserId;

	public String getProfileCardUserId() {
		return profileCardUserId;
	}
}
