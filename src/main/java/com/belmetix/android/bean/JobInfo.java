/*
 * Carries a list of JobDataInfo rows next to BaseInfo's fields. The list is stored and returned by
 * reference, never copied, and may be null.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class JobInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<JobDataInfo> data;

	public List<JobDataInfo> getData() {
		return data;
	}

	public void setData(List<JobDataInfo> data) {
		this.data = data;
	}

}
