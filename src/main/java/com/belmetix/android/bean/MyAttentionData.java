/*
 * Carries a list of MyAttentionInfo rows next to BaseInfo's fields. The list is kept by reference,
 * not copied, and is null until setData runs.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class MyAttentionData extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<MyAttentionInfo> data;

	public List<MyAttentionInfo> getData() {
		return data;
	}

	public void setData(List<MyAttentionInfo> data) {
		this.data = data;
	}

}
