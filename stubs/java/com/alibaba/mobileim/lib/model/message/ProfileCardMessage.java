// Stand-in for the IM SDK type ProfileCardMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.message.profilecard.IProfileCardPackerMessage;

/** A contact's card (type 52): whose card it is and how it shows. */
public class ProfileCardMessage extends Message implements IProfileCardPackerMessage {

	private String profileCardUserId;
	private String profileCardShowName;
	private String profileCardAvatarUrl;
	private String profileCardSignature;
	private int profileType;
	private String shopId;

	public String getProfileCardUserId() {
		return profileCardUserId;
	}

	public void setProfileCardUserId(String profileCardUserId) {
		this.profileCardUserId = profileCardUserId;
	}

	public String getProfileCardShowName() {
		return profileCardShowName;
	}

	public void setProfileCardShowName(String profileCardShowName) {
		this.profileCardShowName = profileCardShowName;
	}

	public String getProfileCardAvatarUrl() {
		return profileCardAvatarUrl;
	}

	public void setProfileCardAvatarUrl(String profileCardAvatarUrl) {
		this.profileCardAvatarUrl = profileCardAvatarUrl;
	}

	public String getProfileCardSignature() {
		return profileCardSignature;
	}

	public void setProfileCardSignature(String profileCardSignature) {
		this.profileCardSignature = profileCardSignature;
	}

	public int getProfileType() {
		return profileType;
	}

	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

}
