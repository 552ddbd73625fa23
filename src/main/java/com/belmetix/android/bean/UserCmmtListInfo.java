/*
 * Holds a page of user comments parsed from a reply. The outer object carries the list in data,
 * next to whatever BaseInfo adds. Each UserCmmtListInfoData entry describes one comment: its
 * author, the object it was made on, the comment it answers and several status flags. Every value
 * is kept as a String, including times, IDs and flags, so nothing here parses, checks or formats
 * them and callers must convert as needed. Both types implement Serializable.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类名称：UserCmmtListInfo
 * 功能描述：用户评论列表实体类
 */
public class UserCmmtListInfo extends BaseInfo implements Serializable {

    /**
     * Fixed at 1, so Java serialization does not reject stored forms after the field set changes;
     * raise it only if older serialized data must no longer load.
     */
    private static final long serialVersionUID = 1L;
    /** 评论信息列表 */
    private List<UserCmmtListInfoData> data;
    /**
     * Returns the stored list itself, not a copy. It is null until setData runs or a parser fills
     * it, so callers should check before iterating.
     */
    public List<UserCmmtListInfoData> getData() {
        return data;
    }
    public void setData(List<UserCmmtListInfoData> data) {
        this.data = data;
    }

    /**
     * This is an inner, non-static class, so every instance is bound to an enclosing
     * UserCmmtListInfo. Creating one directly needs outerInstance.new UserCmmtListInfoData(). Java
     * serialization of a single entry also writes that enclosing object, with its whole list.
     */
    public class UserCmmtListInfoData implements Serializable {
        /**
         * Fixed at 1 for the same reason as the outer class; both values change independently.
         */
        private static final long serialVersionUID = 1L;

        /** 用户ID */
        private String userId;
        /** 头像 */
        private String userImg;
        /** 昵称 */
        private String userName;
        /** 用户类型 */
        private String userType;
        /** 添加时间 */
        private String addTime;
        /** 评论内容 */
        private String cmmtContent;
        /** 对象ID */
        private String linkObjId;
        /** 对象图片 */
        private String linkObjImg;
        /** 对象名称 */
        private String linkObjName;
        /** 被评论人ID */
        private String superUserId;
        /** 被评论内容ID */
        private String superCmmitId;
        /** 被评论内容 */
        private String superCmmtContent;
        /** 根评论ID */
        private String rootCmmtId;
        /** 审核标识 */
        private String auditFlag;
        /** 禁言标识 */
        private String banFlag;
        /** 链接对象信息 */
        private String linkObjInfo;
        /** 链接内容ID */
        private String linkContentId;
        /** 链接内容类型 */
        private String linkContentType;
        /** 阅读标识 */
        private String readFlag;
        /** 评论标识 */
        private String commentFlag;



        /**
         * Every accessor in this class reads or writes one field directly with no validation, so
         * null and empty strings pass through unchanged.
         */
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
        public String getBanFlag() {
            return banFlag;
        }
        public void setBanFlag(String banFlag) {
            this.banFlag = banFlag;
        }
        public String getCommentFlag() {
            return commentFlag;
        }
        public void setCommentFlag(String commentFlag) {
            this.commentFlag = commentFlag;
        }
        public String getLinkObjInfo() {
            return linkObjInfo;
        }
        public void setLinkObjInfo(String linkObjInfo) {
            this.linkObjInfo = linkObjInfo;
        }
        public String getLinkContentId() {
            return linkContentId;
        }
        public void setLinkContentId(String linkContentId) {
            this.linkContentId = linkContentId;
        }
        public String getLinkContentType() {
            return linkContentType;
        }
        public void setLinkContentType(String linkContentType) {
            this.linkContentType = linkContentType;
        }
        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getUserImg() {
            return userImg;
        }
        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }
        public String getUserName() {
            return userName;
        }
        public void setUserName(String userName) {
            this.userName = userName;
        }
        public String getAddTime() {
            return addTime;
        }
        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }
        public String getCmmtContent() {
            return cmmtContent;
        }
        public void setCmmtContent(String cmmtContent) {
            this.cmmtContent = cmmtContent;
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
        public String getSuperUserId() {
            return superUserId;
        }
        public void setSuperUserId(String superUserId) {
            this.superUserId = superUserId;
        }
        /**
         * The field and its accessors are spelled superCmmitId, unlike the Cmmt spelling used
         * elsewhere; anything that matches property names must use this exact spelling.
         */
        public String getSuperCmmitId() {
            return superCmmitId;
        }
        public void setSuperCmmitId(String superCmmitId) {
            this.superCmmitId = superCmmitId;
        }
        public String getSuperCmmtContent() {
            return superCmmtContent;
        }
        public void setSuperCmmtContent(String superCmmtContent) {
            this.superCmmtContent = superCmmtContent;
        }
        public String getRootCmmtId() {
            return rootCmmtId;
        }
        public void setRootCmmtId(String rootCmmtId) {
            this.rootCmmtId = rootCmmtId;
        }
        /**
         * readFlag, like auditFlag, banFlag and commentFlag, is an opaque String; this class
         * defines none of its allowed values.
         */
        public String getReadFlag() {
            return readFlag;
        }
        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }

    }
}
