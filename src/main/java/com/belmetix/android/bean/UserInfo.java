/*
 * Wraps a nested UserData record in a BaseInfo subclass. The data field is null until setData is
 * called, so readers must check it before use. UserData is a static nested class, so it can be
 * created and serialized on its own, and UserInfoMore reuses the same type.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class UserInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private UserData data;

	public UserData getData() {
		return data;
	}

	public void setData(UserData data) {
		this.data = data;
	}

	/**
	 * Because it is static, it holds no reference to an outer UserInfo. Both classes must stay
	 * Serializable for a UserInfo to be serialized together with its data.
	 */
	public static class UserData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String userId;
		private String nickname;
		private String userImg;
		private String userType;
		/**
		 * Every flag here is a plain string, not a boolean, and is kept exactly as it was set.
		 */
		private String pushFlag;
		private String banFlag;
		private String userResumeFlag;
		private String userInfoFlag;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getUserImg() {
			return userImg;
		}

		public void setUserImg(String userImg) {
			this.userImg = userImg;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getPushFlag() {
			return pushFlag;
		}

		public void setPushFlag(String pushFlag) {
			this.pushFlag = pushFlag;
		}

		public String getBanFlag() {
			return banFlag;
		}

		public void setBanFlag(String banFlag) {
			this.banFlag = banFlag;
		}

		public String getUserResumeFlag() {
			return userResumeFlag;
		}

		public void setUserResumeFlag(String userResumeFlag) {
			this.userResumeFlag = userResumeFlag;
		}

		public String getUserInfoFlag() {
			return userInfoFlag;
		}

		public void setUserInfoFlag(String userInfoFlag) {
			this.userInfoFlag = userInfoFlag;
		}

	}

}
