/*
 * A reply whose data is a list of AttentionFansListInfo entries on top of the BaseInfo envelope;
 * data may be null.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionFansList extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<AttentionFansListInfo> data;

	public List<AttentionFansListInfo> getData() {
		return data;
	}

	public void setData(List<AttentionFansListInfo> data) {
		this.data = data;
	}

}
