/*
 * Holds ten string values, each with a getter and setter. Nothing is parsed, checked or converted,
 * so every value stays null until it is set and callers decide what format each one uses. Because
 * it is Serializable, an instance can be passed whole in an Intent extra or a Bundle.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class RevResumeInfoData implements Serializable {
	/**
	 * A constant version id keeps older serialized forms readable after fields are added or
	 * removed; any field absent from the stream is left null.
	 */
	private static final long serialVersionUID = 1L;

	private String submissionId;
	private String userId;
	private String userName;
	private String userImg;
	private String gender;
	private String major;
	private String locationName;
	private String jobName;
	/**
	 * Kept as plain text; this class never parses it as a date or time.
	 */
	private String updTime;
	/**
	 * This is a string, not a boolean, so code that tests it must compare against the exact text
	 * that was stored.
	 */
	private String hrReadFlag;

	public String getSubmissionId() {
		return submissionId;
	}

	public void setSubmissionId(String submissionId) {
		this.submissionId = submissionId;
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

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getUpdTime() {
		return updTime;
	}

	public void setUpdTime(String updTime) {
		this.updTime = updTime;
	}

	public String getHrReadFlag() {
		return hrReadFlag;
	}

	public void setHrReadFlag(String hrReadFlag) {
		this.hrReadFlag = hrReadFlag;
	}

}
