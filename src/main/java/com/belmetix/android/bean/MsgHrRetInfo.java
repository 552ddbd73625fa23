/*
 * Holds a list of entries under a BaseInfo subclass. Each entry is a group of twelve string fields
 * naming a person, an enterprise, a job, a text, a time and a read flag. The list is stored and
 * returned by reference and may be null. Entries keep the order they were given, and nothing here
 * filters, sorts or checks them.
 */
package com.belmetix.android.bean;

import java.util.List;

public class MsgHrRetInfo extends BaseInfo{
	private List<MsgHrRetInfoData> data;

	public List<MsgHrRetInfoData> getData() {
		return data;
	}

	public void setData(List<MsgHrRetInfoData> data) {
		this.data = data;
	}
	
	/**
	 * This is a non-static inner class, so each entry needs an enclosing MsgHrRetInfo and is
	 * created as outer.new MsgHrRetInfoData(); it has no constructor that takes no arguments.
	 */
	public class MsgHrRetInfoData{
		private String hrName;
		private String hrImg;
		private String hrLever;
		private String cmmtContent;
		private String enterpriseId;
		private String enterpriseName;
		private String hrEmail;
		private String jobId;
		private String jobName;
		private String addTime;
		private String interestInfo;
		/**
		 * Only stored; no method here flips it or reads it as a boolean.
		 */
		private String readFlag;
		public String getInterestInfo() {
			return interestInfo;
		}
		public void setInterestInfo(String interestInfo) {
			this.interestInfo = interestInfo;
		}
		public String getCmmtContent() {
			return cmmtContent;
		}
		public void setCmmtContent(String cmmtContent) {
			this.cmmtContent = cmmtContent;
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
		public String getHrLever() {
			return hrLever;
		}
		public void setHrLever(String hrLever) {
			this.hrLever = hrLever;
		}
		public String getEnterpriseId() {
			return enterpriseId;
		}
		public void setEnterpriseId(String enterpriseId) {
			this.enterpriseId = enterpriseId;
		}
		public String getEnterpriseName() {
			return enterpriseName;
		}
		public void setEnterpriseName(String enterpriseName) {
			this.enterpriseName = enterpriseName;
		}
		public String getHrEmail() {
			return hrEmail;
		}
		public void setHrEmail(String hrEmail) {
			this.hrEmail = hrEmail;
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
		public String getAddTime() {
			return addTime;
		}
		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}
		public String getReadFlag() {
			return readFlag;
		}
		public void setReadFlag(String readFlag) {
			this.readFlag = readFlag;
		}
		
		
	}
	
}
