/*
 * Models a fan-list reply: the BaseInfo envelope plus a list of FansListInfoData entries, each
 * eight strings behind getters and setters. The entries resemble AttentionFansListInfo but are a
 * separate type. They have userId, profile, flag and addTime where that class has userIdB,
 * signature and followFlag and no time, so neither can be passed where the other is expected.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class FansListInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply leaves it out.
	 */
	private List<FansListInfoData> data;

	public List<FansListInfoData> getData() {
		return data;
	}

	public void setData(List<FansListInfoData> data) {
		this.data = data;
	}

	public static class FansListInfoData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String userId;
		private String nickName;
		private String profile;
		private String userImg;
		private String userType;
		private String auditFlag;
		private String flag;
		/**
		 * addTime stays a string; nothing here parses or checks its format.
		 */
		private String addTime;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getProfile() {
			return profile;
		}

		public void setProfile(String profile) {
			this.profile = profile;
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

		public String getAuditFlag() {
			return auditFlag;
		}

		public void setAuditFlag(String auditFlag) {
			this.auditFlag = auditFlag;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

	}

}
