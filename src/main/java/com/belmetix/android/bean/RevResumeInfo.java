/*
 * BaseInfo subclass carrying a list of RevResumeInfoData, stored and returned by reference and
 * possibly null.
 */
package com.belmetix.android.bean;

import java.util.List;

public class RevResumeInfo extends BaseInfo{
	private List<RevResumeInfoData> data;

	public List<RevResumeInfoData> getData() {
		return data;
	}

	public void setData(List<RevResumeInfoData> data) {
		this.data = data;
	}

	
	
}
