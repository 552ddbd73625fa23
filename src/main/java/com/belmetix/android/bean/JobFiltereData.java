/*
 * Holds one set of job filter choices, each criterion stored as an id string with its display text
 * beside it. The pairs are independent fields, so setting an id never updates its text. Code that
 * changes one should set the other as well, or the two fall out of step.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class JobFiltereData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String jobTypeId;
	private String jobTypeInfo;
	private String locationId;
	private String locationName;
	private String jobCategoryId;
	private String jobCategoryInfo;
	/**
	 * Salary is described in three ways at once: a salaryId choice, a salaryType, and explicit
	 * salaryMin and salaryMax bounds. None of these is computed from the others.
	 */
	private String salaryId;
	private String salaryType;
	/**
	 * The bounds are strings, so parse them before comparing. As text, "5000" sorts above "10000".
	 */
	private String salaryMin;
	private String salaryMax;
	/**
	 * These are singular workYear fields, while JobDataInfo uses workYearsInfo. Code copying
	 * values between the two classes must call each class's own getter and setter.
	 */
	private String workYearId;
	private String workYearInfo;

	public String getJobTypeId() {
		return jobTypeId;
	}

	public void setJobTypeId(String jobTypeId) {
		this.jobTypeId = jobTypeId;
	}

	public String getJobTypeInfo() {
		return jobTypeInfo;
	}

	public void setJobTypeInfo(String jobTypeInfo) {
		this.jobTypeInfo = jobTypeInfo;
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

	public String getJobCategoryId() {
		return jobCategoryId;
	}

	public void setJobCategoryId(String jobCategoryId) {
		this.jobCategoryId = jobCategoryId;
	}

	public String getJobCategoryInfo() {
		return jobCategoryInfo;
	}

	public void setJobCategoryInfo(String jobCategoryInfo) {
		this.jobCategoryInfo = jobCategoryInfo;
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

	public String getWorkYearId() {
		return workYearId;
	}

	public void setWorkYearId(String workYearId) {
		this.workYearId = workYearId;
	}

	public String getWorkYearInfo() {
		return workYearInfo;
	}

	public void setWorkYearInfo(String workYearInfo) {
		this.workYearInfo = workYearInfo;
	}

}
