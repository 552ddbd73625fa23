/*
 * Models a comment-list reply as three nested levels. The BaseInfo envelope holds one
 * CmmtListInfoData, which holds a list of CmmtListInfoDetail, and each detail holds a list of
 * ChildCmmtListInfo. Every class only stores strings and lists behind getters and setters, with no
 * logic or checks. Both the envelope and its payload name their field data, so the first detail is
 * reached by getData().getData().get(0), and any level may be null when the reply leaves it out.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class CmmtListInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no data block, so getData().getData() needs a check in between.
	 */
	private CmmtListInfoData data;

	public CmmtListInfoData getData() {
		return data;
	}

	public void setData(CmmtListInfoData data) {
		this.data = data;
	}

	public static class CmmtListInfoData implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * The list of top-level entries; its name repeats the outer data field.
		 */
		private List<CmmtListInfoDetail> data;
		/**
		 * Three flag and count pairs, numbered 1 to 3, all held as strings. A count becomes a
		 * number only through a parse, and Integer.parseInt throws NumberFormatException on null
		 * or non-digit text.
		 */
		private String operType1Flag;
		private String operType2Flag;
		private String operType3Flag;
		private String operType1Num;
		private String operType2Num;
		private String operType3Num;

		public List<CmmtListInfoDetail> getData() {
			return data;
		}

		public void setData(List<CmmtListInfoDetail> data) {
			this.data = data;
		}

		public String getOperType1Flag() {
			return operType1Flag;
		}

		public void setOperType1Flag(String operType1Flag) {
			this.operType1Flag = operType1Flag;
		}

		public String getOperType2Flag() {
			return operType2Flag;
		}

		public void setOperType2Flag(String operType2Flag) {
			this.operType2Flag = operType2Flag;
		}

		public String getOperType3Flag() {
			return operType3Flag;
		}

		public void setOperType3Flag(String operType3Flag) {
			this.operType3Flag = operType3Flag;
		}

		public String getOperType1Num() {
			return operType1Num;
		}

		public void setOperType1Num(String operType1Num) {
			this.operType1Num = operType1Num;
		}

		public String getOperType2Num() {
			return operType2Num;
		}

		public void setOperType2Num(String operType2Num) {
			this.operType2Num = operType2Num;
		}

		public String getOperType3Num() {
			return operType3Num;
		}

		public void setOperType3Num(String operType3Num) {
			this.operType3Num = operType3Num;
		}

	}

	/**
	 * One top-level entry: its own id, the root user's id, nickname and image, the content and add
	 * time as text, and the replies under it in cmmtData.
	 */
	public static class CmmtListInfoDetail implements Serializable {
		private static final long serialVersionUID = 1L;

		private String userObjectCmmtId;
		private String rootUserId;
		private String rootUserNickName;
		private String rootUserImg;
		private String rootCmmtContent;
		/**
		 * The time stays a string; no parsing or format is applied here.
		 */
		private String rootAddTime;
		private String userType;
		private String auditFlag;
		/**
		 * Null when the reply leaves it out; each element is a ChildCmmtListInfo.
		 */
		private List<ChildCmmtListInfo> cmmtData;

		public String getUserObjectCmmtId() {
			return userObjectCmmtId;
		}

		public void setUserObjectCmmtId(String userObjectCmmtId) {
			this.userObjectCmmtId = userObjectCmmtId;
		}

		public String getRootUserId() {
			return rootUserId;
		}

		public void setRootUserId(String rootUserId) {
			this.rootUserId = rootUserId;
		}

		public String getRootUserNickName() {
			return rootUserNickName;
		}

		public void setRootUserNickName(String rootUserNickName) {
			this.rootUserNickName = rootUserNickName;
		}

		public String getRootUserImg() {
			return rootUserImg;
		}

		public void setRootUserImg(String rootUserImg) {
			this.rootUserImg = rootUserImg;
		}

		public String getRootCmmtContent() {
			return rootCmmtContent;
		}

		public void setRootCmmtContent(String rootCmmtContent) {
			this.rootCmmtContent = rootCmmtContent;
		}

		public String getRootAddTime() {
			return rootAddTime;
		}

		public void setRootAddTime(String rootAddTime) {
			this.rootAddTime = rootAddTime;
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

		public List<ChildCmmtListInfo> getCmmtData() {
			return cmmtData;
		}

		public void setCmmtData(List<ChildCmmtListInfo> cmmtData) {
			this.cmmtData = cmmtData;
		}

	}

	/**
	 * One reply inside a CmmtListInfoDetail. It holds child fields for the reply itself and super
	 * fields giving another comment id, nickname, user id and user type.
	 */
	public static class ChildCmmtListInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String childCmmtId;
		private String childCmmtContent;
		private String childUserId;
		private String childUserNickName;
		private String childUserType;
		/**
		 * Only a string id; nothing here links it to a detail or another child, so matching it
		 * against userObjectCmmtId or childCmmtId is left to the code that reads it.
		 */
		private String superCmmtId;
		private String superNickName;
		private String superUserId;
		private String superUserType;

		public String getChildCmmtId() {
			return childCmmtId;
		}

		public void setChildCmmtId(String childCmmtId) {
			this.childCmmtId = childCmmtId;
		}

		public String getChildCmmtContent() {
			return childCmmtContent;
		}

		public void setChildCmmtContent(String childCmmtContent) {
			this.childCmmtContent = childCmmtContent;
		}

		public String getChildUserId() {
			return childUserId;
		}

		public void setChildUserId(String childUserId) {
			this.childUserId = childUserId;
		}

		public String getChildUserNickName() {
			return childUserNickName;
		}

		public void setChildUserNickName(String childUserNickName) {
			this.childUserNickName = childUserNickName;
		}

		public String getChildUserType() {
			return childUserType;
		}

		public void setChildUserType(String childUserType) {
			this.childUserType = childUserType;
		}

		public String getSuperCmmtId() {
			return superCmmtId;
		}

		public void setSuperCmmtId(String superCmmtId) {
			this.superCmmtId = superCmmtId;
		}

		public String getSuperNickName() {
			return superNickName;
		}

		public void setSuperNickName(String superNickName) {
			this.superNickName = superNickName;
		}

		public String getSuperUserId() {
			return superUserId;
		}

		public void setSuperUserId(String superUserId) {
			this.superUserId = superUserId;
		}

		public String getSuperUserType() {
			return superUserType;
		}

		public void setSuperUserType(String superUserType) {
			this.superUserType = superUserType;
		}

	}

}
