/*
 * Serializable holder of eighteen string values for one user's page, each with a plain getter and
 * setter and no validation, so any of them may be null. Several values come as id and name pairs
 * (province, location, work years). Nothing keeps an id in step with its name, so a caller that
 * changes one should set the other as well.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class UserHomePageInfo implements Serializable {
	/**
	 * A constant version id lets older serialized instances still be read after fields change;
	 * fields missing from the stream come back null.
	 */
	private static final long serialVersionUID = 1L;

	private String nickName;
	/**
	 * Image values are stored as given; nothing here checks them as paths or addresses.
	 */
	private String userImg;
	private String userBgImg;
	private String gender;
	private String signature;
	private String profile;
	private String profession;
	private String graduationSchool;
	private String provinceId;
	private String provinceName;
	private String locationId;
	private String locationName;
	private String workYearsId;
	private String workYearsInfo;
	/**
	 * Counts are kept as strings. Parse them before doing arithmetic, and expect null or
	 * non-numeric text, since nothing here checks them.
	 */
	private String attentionNums;
	private String fansNums;
	/**
	 * Flags are free text rather than booleans; which values are valid is decided by whoever sets
	 * them.
	 */
	private String attentionFlag;
	private String resumeOpenFlag;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getUserBgImg() {
		return userBgImg;
	}

	public void setUserBgImg(String userBgImg) {
		this.userBgImg = userBgImg;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getGraduationSchool() {
		return graduationSchool;
	}

	public void setGraduationSchool(String graduationSchool) {
		this.graduationSchool = graduationSchool;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getWorkYearsId() {
		return workYearsId;
	}

	public void setWorkYearsId(String workYearsId) {
		this.workYearsId = workYearsId;
	}

	public String getWorkYearsInfo() {
		return workYearsInfo;
	}

	public void setWorkYearsInfo(String workYearsInfo) {
		this.workYearsInfo = workYearsInfo;
	}

	public String getAttentionNums() {
		return attentionNums;
	}

	public void setAttentionNums(String attentionNums) {
		this.attentionNums = attentionNums;
	}

	public String getFansNums() {
		return fansNums;
	}

	public void setFansNums(String fansNums) {
		this.fansNums = fansNums;
	}

	public String getAttentionFlag() {
		return attentionFlag;
	}

	public void setAttentionFlag(String attentionFlag) {
		this.attentionFlag = attentionFlag;
	}

	public String getResumeOpenFlag() {
		return resumeOpenFlag;
	}

	public void setResumeOpenFlag(String resumeOpenFlag) {
		this.resumeOpenFlag = resumeOpenFlag;
	}

}
