/*
 * Carries four string values with getters, setters and no logic. Minimum and maximum are stored as
 * strings, so nothing here checks that they are numeric or that the minimum is not above the
 * maximum; callers must parse and compare them themselves.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class SalaryData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String salaryId;
	private String salaryType;
	private String salaryMin;
	private String salaryMax;

	public String getSalaryId() {
		return salaryId;
	}

	public void setSalaryId(String salaryId) {
		this.salaryId = salaryId;
	}

	public String getSalaryType() {
		return salaryType;
	}

	public void setSalaryType(String salaryType) {
		this.salaryType = salaryType;
	}

	public String getSalaryMin() {
		return salaryMin;
	}

	public void setSalaryMin(String salaryMin) {
		this.salaryMin = salaryMin;
	}

	public String getSalaryMax() {
		return salaryMax;
	}

	public void setSalaryMax(String salaryMax) {
		this.salaryMax = salaryMax;
	}

}
