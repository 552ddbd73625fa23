// Stand-in for the IM SDK type IProfileCardMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.profilecard;

public interface IProfileCardMsg {
	byte[] getBlob();
	String getProfileCardAvatarUrl();
	String getProfileCardShowName();
	String getProfileCardSignature();
	String getProfileCardUserId();
}
