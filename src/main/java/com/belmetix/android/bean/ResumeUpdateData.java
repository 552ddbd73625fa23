/*
 * Plain pair of string fields, resumeId and resumeFlag, that serves as the data payload of
 * ResumeUpdateInfo; neither is validated.
 */
package com.belmetix.android.bean;

public class ResumeUpdateData {
	
	private String resumeId;
	private String resumeFlag;
	public String getResumeFlag() {
		return resumeFlag;
	}
	public void setResumeFlag(String resumeFlag) {
		this.resumeFlag = resumeFlag;
	}
	public String getResumeId() {
		return resumeId;
	}
	public void setResumeId(String resumeId) {
		this.resumeId = resumeId;
	}
	
	
}
