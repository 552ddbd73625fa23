/*
 * Serializable holder for one followed enterprise, with five string fields and plain accessors.
 * Each setter stores its argument unchanged, so null or empty values are kept. It is the element
 * type of the data list in MyAttention_Data.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class MyAttention_Info implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String enterpriseId;
	private String addTime;
	private String enterpriseName;
	private String enterpriseSummary;
	private String enterpriseLogo;
	public String getEnterpriseId() {
		return enterpriseId;
	}
	/**
	 * The parameter name differs from the field, but the this qualifier still sends the value into
	 * enterpriseId.
	 */
	public void setEnterpriseId(String enterpiseId) {
		this.enterpriseId = enterpiseId;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getEnterpriseName() {
		return enterpriseName;
	}
	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}
	public String getEnterpriseSummary() {
		return enterpriseSummary;
	}
	public void setEnterpriseSummary(String enterpriseSummary) {
		this.enterpriseSummary = enterpriseSummary;
	}
	public String getEnterpriseLogo() {
		return enterpriseLogo;
	}
	public void setEnterpriseLogo(String enterpiseLogo) {
		this.enterpriseLogo = enterpiseLogo;
	}
	
}
