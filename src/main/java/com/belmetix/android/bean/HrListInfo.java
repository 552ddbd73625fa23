/*
 * Describes one HR row as plain string properties. Unlike the response classes, it does not extend
 * BaseInfo, and it serves as the element type of HrList's list.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class HrListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * hrId is the only identifier in the row. The name, image, level, motto and enterprise fields
	 * are not tied to it by any check.
	 */
	private String hrId;
	private String hrName;
	private String hrImg;
	private String hrLevel;
	private String motto;
	private String enterpriseName;
	private String auditFlag;
	/**
	 * Unparsed text. This class does no date or time-zone handling, so sorting rows by time needs
	 * a conversion by the caller first.
	 */
	private String addTime;

	public String getHrId() {
		return hrId;
	}

	public void setHrId(String hrId) {
		this.hrId = hrId;
	}

	public String getHrName() {
		return hrName;
	}

	public void setHrName(String hrName) {
		this.hrName = hrName;
	}

	public String getHrImg() {
		return hrImg;
	}

	public void setHrImg(String hrImg) {
		this.hrImg = hrImg;
	}

	public String getHrLevel() {
		return hrLevel;
	}

	public void setHrLevel(String hrLevel) {
		this.hrLevel = hrLevel;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getAuditFlag() {
		return auditFlag;
	}

	public void setAuditFlag(String auditFlag) {
		this.auditFlag = auditFlag;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
