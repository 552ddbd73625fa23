package com.belmetix.android.bean;

import java.util.List;

public class MyAttention_Data extends BaseInfo{
	/**
	 * Holds MyAttention_Info elements, not MyAttentionInfo. The list is stored and returned as is,
	 * and is null until set.
	 */
	private List<MyAttention_Info> data;
	/** How many companies the user follows in all, beside the page in data. */
	private String resultCount;

	public List<MyAttention_Info> getData() {
		return data;
	}

	public void setData(List<MyAttention_Info> data) {
		this.data = data;
	}

	public String getResultCount() {
		return resultCount;
	}
	
	
}
