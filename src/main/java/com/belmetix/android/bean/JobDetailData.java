/*
 * Holds the full detail of one job: the job's own text, the enterprise, salary bounds, the HR
 * contact who posted it, and a list of tag rows. JobDetailInfo holds one instance as its payload.
 * Scalar values are strings stored as assigned. jobTags keeps the exact list reference passed to
 * setJobTags, so later edits to that list are visible through getJobTags.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class JobDetailData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String jobName;
	/**
	 * jobFlag, interestedFlag, negotiableFlag and hrInfoFlag are independent text markers. The
	 * class gives them no meaning and never derives one from another.
	 */
	private String jobFlag;
	private String jobDuty;
	private String jobAddress;
	private String jobDescription;
	/**
	 * Raw text with no parsing, so any date comparison or formatting is left to the caller.
	 */
	private String addTime;
	private String interestedFlag;
	private String enterpriseName;
	private String enterpriseLogo;
	private String locationName;
	private String workYearsInfo;
	/**
	 * Two unchecked strings. A minimum of "8000" with a maximum of "6000" is kept as is, and
	 * numeric parsing is needed before comparing, since "9" sorts after "10" as text.
	 */
	private String salaryMin;
	private String salaryMax;
	private String negotiableFlag;
	/**
	 * hrId is stored apart from the hrName and hrImg display fields. hrCompanyName is kept
	 * separately from enterpriseName, with no check that the two match.
	 */
	private String hrId;
	private String hrName;
	private String hrImg;
	private String hrLevel;
	private String hrEmail;
	private String hrCompanyName;
	private String hrInfoFlag;
	/**
	 * Null until setJobTags runs, so check for null before iterating. An empty list and null are
	 * different states.
	 */
	private List<JobDetailTagData> jobTags;

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobFlag() {
		return jobFlag;
	}

	public void setJobFlag(String jobFlag) {
		this.jobFlag = jobFlag;
	}

	public String getJobDuty() {
		return jobDuty;
	}

	public void setJobDuty(String jobDuty) {
		this.jobDuty = jobDuty;
	}

	public String getJobAddress() {
		return jobAddress;
	}

	public void setJobAddress(String jobAddress) {
		this.jobAddress = jobAddress;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getInterestedFlag() {
		return interestedFlag;
	}

	public void setInterestedFlag(String interestedFlag) {
		this.interestedFlag = interestedFlag;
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

	public String getWorkYearsInfo() {
		return workYearsInfo;
	}

	public void setWorkYearsInfo(String workYearsInfo) {
		this.workYearsInfo = workYearsInfo;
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

	public String getHrId() {
		return hrId;
	}

	public void setHrId(String hrId) {
		this.hrId = hrId;
	}

	public String getHrName() {
		return hrName;
	}

	public void setHrName(String hrName) {
		this.hrName = hrName;
	}

	public String getHrImg() {
		return hrImg;
	}

	public void setHrImg(String hrImg) {
		this.hrImg = hrImg;
	}

	public String getHrLevel() {
		return hrLevel;
	}

	public void setHrLevel(String hrLevel) {
		this.hrLevel = hrLevel;
	}

	public String getHrEmail() {
		return hrEmail;
	}

	public void setHrEmail(String hrEmail) {
		this.hrEmail = hrEmail;
	}

	public String getHrCompanyName() {
		return hrCompanyName;
	}

	public void setHrCompanyName(String hrCompanyName) {
		this.hrCompanyName = hrCompanyName;
	}

	public String getHrInfoFlag() {
		return hrInfoFlag;
	}

	public void setHrInfoFlag(String hrInfoFlag) {
		this.hrInfoFlag = hrInfoFlag;
	}

	public List<JobDetailTagData> getJobTags() {
		return jobTags;
	}

	public void setJobTags(List<JobDetailTagData> jobTags) {
		this.jobTags = jobTags;
	}

}
