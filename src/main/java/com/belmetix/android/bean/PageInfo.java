/*
 * Holds a mutable page number and a page size that stays at 10, because currentCount has no
 * setter. setPageNo accepts any int without checking it.
 */
package com.belmetix.android.bean;

/**
 * Paging state of a list screen: pages start at 1, and a page holds currentCount rows.
 */
public class PageInfo {
	private int pageNo = 1;
	private int currentCount = 10;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getCurrentCount() {
		return currentCount;
	}
}
