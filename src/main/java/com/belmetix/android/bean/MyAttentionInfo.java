/*
 * Serializable holder for one followed-enterprise entry, with five string fields and plain
 * accessors; values are kept as set, without trimming or checks. Its id and logo accessors are
 * getEnterpiseId and getEnterpiseLogo. These differ from getEnterpriseId and getEnterpriseLogo in
 * MyAttention_Info, so the two classes cannot stand in for each other by method name.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class MyAttentionInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String enterpiseId;
	private String addTime;
	private String enterpriseName;
	private String enterpriseSummary;
	private String enterpiseLogo;
	public String getEnterpiseId() {
		return enterpiseId;
	}
	public void setEnterpiseId(String enterpiseId) {
		this.enterpiseId = enterpiseId;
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
	public String getEnterpiseLogo() {
		return enterpiseLogo;
	}
	public void setEnterpiseLogo(String enterpiseLogo) {
		this.enterpiseLogo = enterpiseLogo;
	}
	
}
