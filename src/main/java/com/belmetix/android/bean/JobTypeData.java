/*
 * Holds one job type as an id and display text pair, both plain strings. The names match
 * JobFiltereData's jobTypeId and jobTypeInfo, but nothing links the two classes.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class JobTypeData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String jobTypeId;
	private String jobTypeInfo;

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

}
