/*
 * Carries one comment thread under a BaseInfo subclass. Its data field holds one root entry, made
 * of the root comment's author, text, time and linked-object fields, plus a list of child entries.
 * Each child entry holds two parallel sets of fields, super* and child*, for the two sides of that
 * entry. All values are strings stored exactly as set. No method parses, orders or checks them,
 * and the list is handed out and replaced by reference.
 */
package com.belmetix.android.bean;

import java.util.List;

/**
 * data starts null and getData returns null until setData runs, so callers must check it before
 * reading the root fields.
 */
public class MsgCmmtDetailInfo extends BaseInfo{
	private MsgCmmtDetailInfoData data;

	public MsgCmmtDetailInfoData getData() {
		return data;
	}

	public void setData(MsgCmmtDetailInfoData data) {
		this.data = data;
	}
	
	/**
	 * This is a non-static inner class, so an instance can only be made with an enclosing
	 * MsgCmmtDetailInfo, as in outer.new MsgCmmtDetailInfoData(); it has no constructor that takes
	 * no arguments.
	 */
	public class MsgCmmtDetailInfoData{
		private String rootCmmtId;
		private String rootUserId;
		private String rootUserImg;
		private String rootUserNickName;
		private String rootCmmtContent;
		private String rootAddTime;
		private String linkObjId;
		private String linkObjImg;
		private String linkObjName;
		private String linkObjInfo;
		private String userType;
		/**
		 * Stored as any string; no set of allowed values is defined or checked here.
		 */
		private String auditFlag;
		/**
		 * The same list object is stored and returned, so adding to what getCmmtData returns
		 * changes this entry. It may be null or empty, and its order is whatever the setter
		 * received.
		 */
		private List<MsgChildCmmtDetaildata> cmmtData;
		
		/**
		 * @return the userType
		 */
		public String getUserType() {
		    return userType;
		}
		/**
		 * @param userType the userType to set
		 */
		public void setUserType(String userType) {
		    this.userType = userType;
		}
		public String getAuditFlag() {
			return auditFlag;
		}
		public void setAuditFlag(String auditFlag) {
			this.auditFlag = auditFlag;
		}
		public String getRootCmmtId() {
			return rootCmmtId;
		}
		public void setRootCmmtId(String rootCmmtId) {
			this.rootCmmtId = rootCmmtId;
		}
		public String getRootUserId() {
			return rootUserId;
		}
		public void setRootUserId(String rootUserId) {
			this.rootUserId = rootUserId;
		}
		public String getRootUserImg() {
			return rootUserImg;
		}
		public void setRootUserImg(String rootUserImg) {
			this.rootUserImg = rootUserImg;
		}
		public String getRootUserNickName() {
			return rootUserNickName;
		}
		public void setRootUserNickName(String rootUserNickName) {
			this.rootUserNickName = rootUserNickName;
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
		public String getLinkObjId() {
			return linkObjId;
		}
		public void setLinkObjId(String linkObjId) {
			this.linkObjId = linkObjId;
		}
		public String getLinkObjImg() {
			return linkObjImg;
		}
		public void setLinkObjImg(String linkObjImg) {
			this.linkObjImg = linkObjImg;
		}
		public String getLinkObjName() {
			return linkObjName;
		}
		public void setLinkObjName(String linkObjName) {
			this.linkObjName = linkObjName;
		}
		public String getLinkObjInfo() {
			return linkObjInfo;
		}
		public void setLinkObjInfo(String linkObjInfo) {
			this.linkObjInfo = linkObjInfo;
		}
		public List<MsgChildCmmtDetaildata> getCmmtData() {
			return cmmtData;
		}
		public void setCmmtData(List<MsgChildCmmtDetaildata> cmmtData) {
			this.cmmtData = cmmtData;
		}
	}
	
	/**
	 * Unlike MsgCmmtDetailInfoData this class is static, so entries can be created on their own
	 * with new and put into cmmtData without any outer instance.
	 */
	public static class MsgChildCmmtDetaildata{
		/**
		 * The four super* fields and the four child* fields, plus the two user types, form two
		 * parallel sets. Nothing here links superCmmtId to rootCmmtId or to another entry's
		 * childCmmtId, so any tree shape rests only on the values set.
		 */
		private String superCmmtId;
		private String superUserId;
		private String superNickname;
		private String superUserImg;
		private String childCmmtId;
		private String childUserId;
		private String childNickName;
		private String childUserImg;
		private String childCmmtContent;
		/**
		 * A plain string with no enforced format; it is never compared or sorted here.
		 */
		private String addTime;
		private String superUserType;
		private String childUserType;
		/**
		 * @return the superUserType
		 */
		public String getSuperUserType() {
		    return superUserType;
		}
		/**
		 * @param superUserType the superUserType to set
		 */
		public void setSuperUserType(String superUserType) {
		    this.superUserType = superUserType;
		}
		/**
		 * @return the childUserType
		 */
		public String getChildUserType() {
		    return childUserType;
		}
		/**
		 * @param childUserType the childUserType to set
		 */
		public void setChildUserType(String childUserType) {
		    this.childUserType = childUserType;
		}
		public String getSuperCmmtId() {
			return superCmmtId;
		}
		public void setSuperCmmtId(String superCmmtId) {
			this.superCmmtId = superCmmtId;
		}
		public String getSuperUserId() {
			return superUserId;
		}
		public void setSuperUserId(String superUserId) {
			this.superUserId = superUserId;
		}
		public String getSuperNickname() {
			return superNickname;
		}
		public void setSuperNickname(String superNickname) {
			this.superNickname = superNickname;
		}
		public String getSuperUserImg() {
			return superUserImg;
		}
		public void setSuperUserImg(String superUserImg) {
			this.superUserImg = superUserImg;
		}
		public String getChildUserId() {
			return childUserId;
		}
		public void setChildUserId(String childUserId) {
			this.childUserId = childUserId;
		}
		public String getChildNickName() {
			return childNickName;
		}
		public void setChildNickName(String childNickName) {
			this.childNickName = childNickName;
		}
		public String getChildUserImg() {
			return childUserImg;
		}
		public void setChildUserImg(String childUserImg) {
			this.childUserImg = childUserImg;
		}
		public String getChildCmmtContent() {
			return childCmmtContent;
		}
		public void setChildCmmtContent(String childCmmtContent) {
			this.childCmmtContent = childCmmtContent;
		}
		public String getChildCmmtId() {
			return childCmmtId;
		}
		public void setChildCmmtId(String childCmmtId) {
			this.childCmmtId = childCmmtId;
		}
		public String getAddTime() {
			return addTime;
		}
		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}
		
	}
	
	
	
}
