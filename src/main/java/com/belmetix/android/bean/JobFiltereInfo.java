/*
 * Wraps one JobFiltereData payload next to BaseInfo's fields. getData returns the instance last
 * set, or null before any set.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class JobFiltereInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private JobFiltereData data;

	public JobFiltereData getData() {
		return data;
	}

	public void setData(JobFiltereData data) {
		this.data = data;
	}

}
