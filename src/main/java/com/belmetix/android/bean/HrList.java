/*
 * Pairs a list of HrListInfo rows with resultCount, a total held as text. Both are filled only
 * through setters, and getData returns the stored list itself rather than a copy, so a caller's
 * edits to it show up here.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class HrList extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resultCount;
	private List<HrListInfo> data;

	public String getResultCount() {
		return resultCount;
	}

	public void setResultCount(String resultCount) {
		this.resultCount = resultCount;
	}

	public List<HrListInfo> getData() {
		return data;
	}

	public void setData(List<HrListInfo> data) {
		this.data = data;
	}

}
