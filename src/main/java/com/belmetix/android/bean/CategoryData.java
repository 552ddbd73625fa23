/*
 * One job-category dictionary entry, held as four strings with getters and setters; lists of it
 * arrive in BasicInformationData and are stored through CategoryDao.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

/**
 * CategoryPopData extends this class, so any field added here also appears on every
 * CategoryPopData.
 */
public class CategoryData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String jobCategoryId;
	private String jobCategoryInfo;
	private String jobCategoryLever;
	/**
	 * superJobCategoryId is a plain string; no link to another entry is resolved here.
	 */
	private String superJobCategoryId;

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

	public String getJobCategoryLever() {
		return jobCategoryLever;
	}

	public void setJobCategoryLever(String jobCategoryLever) {
		this.jobCategoryLever = jobCategoryLever;
	}

	public String getSuperJobCategoryId() {
		return superJobCategoryId;
	}

	public void setSuperJobCategoryId(String superJobCategoryId) {
		this.superJobCategoryId = superJobCategoryId;
	}

}
