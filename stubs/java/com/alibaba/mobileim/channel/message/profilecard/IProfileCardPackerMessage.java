// Stand-in for the IM SDK type IProfileCardPackerMessage (outside code that can't be had).
package com.alibaba.mobileim.channel.message.profilecard;

import com.alibaba.mobileim.channel.message.IMsg;

public interface IProfileCardPackerMessage extends IMsg {

	String getProfileCardUserId();

	void setProfileCardUserId(String userId);

	String getProfileCardShowName();

	void setProfileCardShowName(String showName);

	String getProfileCardAvatarUrl();

	void setProfileCardAvatarUrl(String avatarUrl);

	String getProfileCardSignature();

	void setProfileCardSignature(String signature);

	int getProfileType();

	void setProfileType(int type);

	String getShopId();

	void setShopId(String shopId);

	void setContent(String content);
}
