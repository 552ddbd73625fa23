/*
 * One entry of an AttentionFansList reply, stored as seven strings with getters and setters and no
 * logic. It does not extend BaseInfo, so it carries no result code of its own.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class AttentionFansListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userIdB;
	private String nickName;
	private String signature;
	private String userImg;
	/**
	 * userType, auditFlag and followFlag are strings too, so they are tested with equals against
	 * string values rather than compared as numbers or booleans.
	 */
	private String userType;
	private String auditFlag;
	private String followFlag;

	public String getUserIdB() {
		return userIdB;
	}

	public void setUserIdB(String userIdB) {
		this.userIdB = userIdB;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAuditFlag() {
		return auditFlag;
	}

	public void setAuditFlag(String auditFlag) {
		this.auditFlag = auditFlag;
	}

	public String getFollowFlag() {
		return followFlag;
	}

	public void setFollowFlag(String followFlag) {
		this.followFlag = followFlag;
	}

}
