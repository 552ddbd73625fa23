/*
 * Holds one job tag as a single tagInfo string. JobDetailData keeps a list of these for each job.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class JobDetailTagData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tagInfo;

	public String getTagInfo() {
		return tagInfo;
	}

	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}

}
