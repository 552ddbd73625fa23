/*
 * Carries one person's full profile, held in the nested PerDetailInfoData, next to BaseInfo's
 * fields. The outer class only stores and returns that payload. The nested class is a flat run of
 * string properties covering identity, counters and flags, origin, career and education. Nothing
 * is parsed or validated, so numeric fields such as followNum and birthYear must be converted by
 * the caller, and any field left unset reads back as null.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class PerDetailInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private PerDetailInfoData data;

	public PerDetailInfoData getData() {
		return data;
	}

	public void setData(PerDetailInfoData data) {
		this.data = data;
	}

	/**
	 * Static, so serializing a payload never carries along an enclosing PerDetailInfo. With
	 * serialVersionUID pinned at 1L, fields can be added without breaking reads of older streams,
	 * and the new fields arrive as null.
	 */
	public static class PerDetailInfoData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String personId;
		private String personName;
		/**
		 * Both URLs are stored exactly as given, with no validation, so callers must handle null
		 * or malformed values before loading them.
		 */
		private String personImgUrl;
		private String storyUrl;
		/**
		 * A count held as text. Integer.parseInt throws NumberFormatException when it is null or
		 * not numeric, so guard the conversion.
		 */
		private String followNum;
		/**
		 * focusFlag and commentFlag are independent text markers, and no meaning is assigned to
		 * them here.
		 */
		private String focusFlag;
		private String commentFlag;
		/**
		 * country and nation are separate fields, as are birthProvinceName and birthCityName.
		 * Nothing checks that the city belongs to the province.
		 */
		private String country;
		private String nation;
		private String gender;
		private String birthYear;
		private String birthProvinceName;
		private String birthCityName;
		private String company;
		private String jobPosition;
		private String jobTitle;
		/**
		 * workExperience, languages, honors and achievement are single strings, not lists, so any
		 * splitting into items is up to the caller.
		 */
		private String workExperience;
		private String languages;
		private String graduationSchool;
		private String honors;
		private String achievement;

		public String getPersonId() {
			return personId;
		}

		public void setPersonId(String personId) {
			this.personId = personId;
		}

		public String getPersonName() {
			return personName;
		}

		public void setPersonName(String personName) {
			this.personName = personName;
		}

		public String getPersonImgUrl() {
			return personImgUrl;
		}

		public void setPersonImgUrl(String personImgUrl) {
			this.personImgUrl = personImgUrl;
		}

		public String getStoryUrl() {
			return storyUrl;
		}

		public void setStoryUrl(String storyUrl) {
			this.storyUrl = storyUrl;
		}

		public String getFollowNum() {
			return followNum;
		}

		public void setFollowNum(String followNum) {
			this.followNum = followNum;
		}

		public String getFocusFlag() {
			return focusFlag;
		}

		public void setFocusFlag(String focusFlag) {
			this.focusFlag = focusFlag;
		}

		public String getCommentFlag() {
			return commentFlag;
		}

		public void setCommentFlag(String commentFlag) {
			this.commentFlag = commentFlag;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getNation() {
			return nation;
		}

		public void setNation(String nation) {
			this.nation = nation;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getBirthYear() {
			return birthYear;
		}

		public void setBirthYear(String birthYear) {
			this.birthYear = birthYear;
		}

		public String getBirthProvinceName() {
			return birthProvinceName;
		}

		public void setBirthProvinceName(String birthProvinceName) {
			this.birthProvinceName = birthProvinceName;
		}

		public String getBirthCityName() {
			return birthCityName;
		}

		public void setBirthCityName(String birthCityName) {
			this.birthCityName = birthCityName;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getJobPosition() {
			return jobPosition;
		}

		public void setJobPosition(String jobPosition) {
			this.jobPosition = jobPosition;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public void setJobTitle(String jobTitle) {
			this.jobTitle = jobTitle;
		}

		public String getWorkExperience() {
			return workExperience;
		}

		public void setWorkExperience(String workExperience) {
			this.workExperience = workExperience;
		}

		public String getLanguages() {
			return languages;
		}

		public void setLanguages(String languages) {
			this.languages = languages;
		}

		public String getGraduationSchool() {
			return graduationSchool;
		}

		public void setGraduationSchool(String graduationSchool) {
			this.graduationSchool = graduationSchool;
		}

		public String getHonors() {
			return honors;
		}

		public void setHonors(String honors) {
			this.honors = honors;
		}

		public String getAchievement() {
			return achievement;
		}

		public void setAchievement(String achievement) {
			this.achievement = achievement;
		}

	}

}
