/*
 * Carries one resume, held in the nested Resume class, next to BaseInfo's fields. Resume holds
 * contact details, education, a home location with its parent, a separate work location, a job
 * category and salary expectations, all as plain strings. Each choice is stored as an id with its
 * display name or info beside it, and nothing keeps the pair in step. Fields start null and are
 * filled only through setters, so a partly filled resume is a valid state for this class.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class ResumeInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Resume data;

	public Resume getData() {
		return data;
	}

	public void setData(Resume data) {
		this.data = data;
	}

	/**
	 * Static, so a serialized resume carries no enclosing ResumeInfo. Its serialVersionUID stays
	 * at 1L, so fields added later read back as null from older streams.
	 */
	public static class Resume implements Serializable {
		private static final long serialVersionUID = 1L;

		private String resumeId;
		/**
		 * A text marker, not a boolean, and this class does not interpret it.
		 */
		private String resumeOpenFlag;
		private String userName;
		private String userGender;
		private String email;
		/**
		 * email and phoneNum are stored exactly as given, with no format check.
		 */
		private String phoneNum;
		private String university;
		/**
		 * graduationYear and workExpNum are numbers held as text. Parse them only after a null
		 * check, because Integer.parseInt throws NumberFormatException on null or non-digits.
		 */
		private String graduationYear;
		private String major;
		private String educationId;
		private String educationInfo;
		private String workExpNum;
		/**
		 * The location pair and its parent pair describe one place at two levels. workLocationId
		 * and workLocationName describe a separate place, and setting one never changes the other.
		 */
		private String locationId;
		private String locationName;
		private String locationParentId;
		private String locationParentName;
		private String workLocationId;
		private String workLocationName;
		private String jobCategoryId;
		private String jobCategoryName;
		/**
		 * Salary expectation uses the same four fields as JobFiltereData: salaryId, salaryType and
		 * two bounds. The bounds are unchecked strings, so a minimum of "8000" over a maximum of
		 * "6000" is stored as given. Compare them only after numeric parsing.
		 */
		private String salaryId;
		private String salaryType;
		private String salaryMin;
		private String salaryMax;

		public String getResumeId() {
			return resumeId;
		}

		public void setResumeId(String resumeId) {
			this.resumeId = resumeId;
		}

		public String getResumeOpenFlag() {
			return resumeOpenFlag;
		}

		public void setResumeOpenFlag(String resumeOpenFlag) {
			this.resumeOpenFlag = resumeOpenFlag;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserGender() {
			return userGender;
		}

		public void setUserGender(String userGender) {
			this.userGender = userGender;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		public String getUniversity() {
			return university;
		}

		public void setUniversity(String university) {
			this.university = university;
		}

		public String getGraduationYear() {
			return graduationYear;
		}

		public void setGraduationYear(String graduationYear) {
			this.graduationYear = graduationYear;
		}

		public String getMajor() {
			return major;
		}

		public void setMajor(String major) {
			this.major = major;
		}

		public String getEducationId() {
			return educationId;
		}

		public void setEducationId(String educationId) {
			this.educationId = educationId;
		}

		public String getEducationInfo() {
			return educationInfo;
		}

		public void setEducationInfo(String educationInfo) {
			this.educationInfo = educationInfo;
		}

		public String getWorkExpNum() {
			return workExpNum;
		}

		public void setWorkExpNum(String workExpNum) {
			this.workExpNum = workExpNum;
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

		public String getLocationParentId() {
			return locationParentId;
		}

		public void setLocationParentId(String locationParentId) {
			this.locationParentId = locationParentId;
		}

		public String getLocationParentName() {
			return locationParentName;
		}

		public void setLocationParentName(String locationParentName) {
			this.locationParentName = locationParentName;
		}

		public String getWorkLocationId() {
			return workLocationId;
		}

		public void setWorkLocationId(String workLocationId) {
			this.workLocationId = workLocationId;
		}

		public String getWorkLocationName() {
			return workLocationName;
		}

		public void setWorkLocationName(String workLocationName) {
			this.workLocationName = workLocationName;
		}

		public String getJobCategoryId() {
			return jobCategoryId;
		}

		public void setJobCategoryId(String jobCategoryId) {
			this.jobCategoryId = jobCategoryId;
		}

		public String getJobCategoryName() {
			return jobCategoryName;
		}

		public void setJobCategoryName(String jobCategoryName) {
			this.jobCategoryName = jobCategoryName;
		}

		public String getSalaryId() {
			return salaryId;
		}

		public void setSalaryId(String salaryId) {
			this.salaryId = salaryId;
		}

		public String getSalaryType() {
			return salaryType;
		}

		public void setSalaryType(String salaryType) {
			this.salaryType = salaryType;
		}

		public String getSalaryMin() {
			return salaryMin;
		}

		public void setSalaryMin(String salaryMin) {
			this.salaryMin = salaryMin;
		}

		public String getSalaryMax() {
			return salaryMax;
		}

		public void setSalaryMax(String salaryMax) {
			this.salaryMax = salaryMax;
		}

	}

}
