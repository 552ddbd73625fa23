/*
 * BaseInfo subclass whose data holds one ResumeUpdateData; data stays null until set.
 */
package com.belmetix.android.bean;

public class ResumeUpdateInfo extends BaseInfo{
	private ResumeUpdateData data;

	public ResumeUpdateData getData() {
		return data;
	}

	public void setData(ResumeUpdateData data) {
		this.data = data;
	}
	
}
