/*
 * BaseInfo subclass holding a list of SalaryData; the list is returned by reference, not copied.
 */
package com.belmetix.android.bean;

import java.util.List;

public class SalaryList extends BaseInfo{
	private List<SalaryData> data;

	public List<SalaryData> getData() {
		return data;
	}

	public void setData(List<SalaryData> data) {
		this.data = data;
	}
		
}
