/*
 * Carries a list of MsgIntsInfoData rows next to BaseInfo's fields. Each row ties a user, a job
 * and a comment text together as plain strings. The outer class stores and returns the list
 * reference unchanged, so rows a caller adds to that list appear in later getData calls.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class MsgIntsInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<MsgIntsInfoData> data;

	public List<MsgIntsInfoData> getData() {
		return data;
	}

	public void setData(List<MsgIntsInfoData> data) {
		this.data = data;
	}

	/**
	 * Static, so each serialized row stands alone without an outer MsgIntsInfo instance, and it
	 * has its own serialVersionUID fixed at 1L.
	 */
	public static class MsgIntsInfoData implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * messageId identifies the row. userId and jobId are separate keys, and the user's name,
		 * image, gender, major and location are stored alongside them rather than looked up.
		 */
		private String messageId;
		private String userId;
		private String userName;
		private String userImg;
		private String gender;
		private String major;
		private String locationName;
		private String jobId;
		private String jobName;
		/**
		 * Kept exactly as given. No trimming, length limit or escaping happens here, so code that
		 * displays it must handle any formatting.
		 */
		private String cmmtContent;
		/**
		 * A further id, distinct from messageId and jobId. This class does not say which record it
		 * points to.
		 */
		private String linkContentId;
		private String addTime;

		public String getMessageId() {
			return messageId;
		}

		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserImg() {
			return userImg;
		}

		public void setUserImg(String userImg) {
			this.userImg = userImg;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getMajor() {
			return major;
		}

		public void setMajor(String major) {
			this.major = major;
		}

		public String getLocationName() {
			return locationName;
		}

		public void setLocationName(String locationName) {
			this.locationName = locationName;
		}

		public String getJobId() {
			return jobId;
		}

		public void setJobId(String jobId) {
			this.jobId = jobId;
		}

		public String getJobName() {
			return jobName;
		}

		public void setJobName(String jobName) {
			this.jobName = jobName;
		}

		public String getCmmtContent() {
			return cmmtContent;
		}

		public void setCmmtContent(String cmmtContent) {
			this.cmmtContent = cmmtContent;
		}

		public String getLinkContentId() {
			return linkContentId;
		}

		public void setLinkContentId(String linkContentId) {
			this.linkContentId = linkContentId;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

	}

}
