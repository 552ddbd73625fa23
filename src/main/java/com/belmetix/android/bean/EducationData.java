/*
 * One education dictionary entry, an id and display text as strings; a list of these arrives in
 * BasicInformationData and is written locally through EducationDao.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class EducationData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String educationId;
	private String educationInfo;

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

}
