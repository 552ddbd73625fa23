/*
 * Describes one job row as flat string properties and serves as the element type of JobInfo's
 * list. It does not extend BaseInfo, so it carries only job fields. Every value, numeric or not,
 * is kept as text exactly as assigned, and no field is derived from another.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class JobDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * jobId identifies the row, but nothing here stops two rows from sharing an id.
	 */
	private String jobId;
	private String jobName;
	private String enterpriseName;
	private String enterpriseLogo;
	private String locationName;
	/**
	 * salaryMin and salaryMax are separate strings with no ordering check, so a minimum above the
	 * maximum is stored as given. Parse both before comparing, because as text "9" sorts after
	 * "10".
	 */
	private String salaryMin;
	private String salaryMax;
	/**
	 * A separate text marker next to the salary bounds, never reconciled with them here.
	 */
	private String negotiableFlag;
	private String workYearsInfo;
	private String flag;
	private String addTime;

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

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getEnterpriseLogo() {
		return enterpriseLogo;
	}

	public void setEnterpriseLogo(String enterpriseLogo) {
		this.enterpriseLogo = enterpriseLogo;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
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

	public String getNegotiableFlag() {
		return negotiableFlag;
	}

	public void setNegotiableFlag(String negotiableFlag) {
		this.negotiableFlag = negotiableFlag;
	}

	public String getWorkYearsInfo() {
		return workYearsInfo;
	}

	public void setWorkYearsInfo(String workYearsInfo) {
		this.workYearsInfo = workYearsInfo;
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
