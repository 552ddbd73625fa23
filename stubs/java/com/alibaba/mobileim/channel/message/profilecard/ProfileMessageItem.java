// Stand-in for the IM SDK type ProfileMessageItem (outside code that can't be had).
package com.alibaba.mobileim.channel.message.profilecard;

import com.alibaba.mobileim.channel.message.MessageItem;

/** A message item that carries a profile card (a person's or a shop's). */
public class ProfileMessageItem extends MessageItem implements IProfileCardPackerMessage {

	private String profileCardUserId;
	private String profileCardShowName;
	private String profileCardAvatarUrl;
	private String profileCardSignature;
	private int profileType;
	private String shopId;

	public ProfileMessageItem(long msgId) {
		super(msgId);
	}

	@Override
	public String getProfileCardUserId() {
		return profileCardUserId;
	}

	@Override
	public void setProfileCardUserId(String userId) {
		this.profileCardUserId = userId;
	}

	@Override
	public String getProfileCardShowName() {
		return profileCardShowName;
	}

	@Override
	public void setProfileCardShowName(String showName) {
		this.profileCardShowName = showName;
	}

	@Override
	public String getProfileCardAvatarUrl() {
		return profileCardAvatarUrl;
	}

	@Override
	public void setProfileCardAvatarUrl(String avatarUrl) {
		this.profileCardAvatarUrl = avatarUrl;
	}

	@Override
	public String getProfileCardSignature() {
		return profileCardSignature;
	}

	@Override
	public void setProfileCardSignature(String signature) {
		this.profileCardSignature = signature;
	}

	@Override
	public int getProfileType() {
		return profileType;
	}

	@Override
	public void setProfileType(int type) {
		this.profileType = type;
	}

	@Override
	public String getShopId() {
		return shopId;
	}

	@Override
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
