// Stand-in for the IM SDK type RoomUserInfo (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mpcsc;

public class RoomUserInfo {

	private String userId;
	private String nickName;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
