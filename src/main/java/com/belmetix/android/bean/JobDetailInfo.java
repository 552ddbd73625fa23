/*
 * Wraps one JobDetailData payload next to BaseInfo's fields, and returns the instance last set, or
 * null before any set.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class JobDetailInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private JobDetailData data;

	public JobDetailData getData() {
		return data;
	}

	public void setData(JobDetailData data) {
		this.data = data;
	}

}
