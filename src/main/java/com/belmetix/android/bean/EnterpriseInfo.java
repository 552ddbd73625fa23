/*
 * Holds one enterprise's profile as five strings with getters and setters. It is the payload of
 * EnterpriseInfoData rather than a reply itself, so it has no result code.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class EnterpriseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String enterpriseName;
	/**
	 * The logo and background image are kept as strings exactly as received; nothing here loads or
	 * checks them.
	 */
	private String enterpriseLogo;
	private String enterpriseBgImg;
	private String enterpriseProfile;
	/**
	 * focusFlag is a string, tested with equals.
	 */
	private String focusFlag;

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getEnterpriseLogo() {
		return enterpriseLogo;
	}

	public void setEnterpriseLogo(String enterpriseLogo) {
		this.enterpriseLogo = enterpriseLogo;
	}

	public String getEnterpriseBgImg() {
		return enterpriseBgImg;
	}

	public void setEnterpriseBgImg(String enterpriseBgImg) {
		this.enterpriseBgImg = enterpriseBgImg;
	}

	public String getEnterpriseProfile() {
		return enterpriseProfile;
	}

	public void setEnterpriseProfile(String enterpriseProfile) {
		this.enterpriseProfile = enterpriseProfile;
	}

	public String getFocusFlag() {
		return focusFlag;
	}

	public void setFocusFlag(String focusFlag) {
		this.focusFlag = focusFlag;
	}

}
