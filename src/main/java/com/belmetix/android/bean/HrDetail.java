/*
 * Carries one HrDetailData payload next to the fields inherited from BaseInfo, and getData returns
 * that same instance or null. HrDetailData is a flat set of string properties, each with a getter
 * and a setter. Nothing is validated or converted. Every field, counts and flags included, stays
 * null until its setter runs, and any numeric use needs parsing by the caller.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class HrDetail extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private HrDetailData data;

	public HrDetailData getData() {
		return data;
	}

	public void setData(HrDetailData data) {
		this.data = data;
	}

	/**
	 * Declared static, so serializing it never pulls in an enclosing HrDetail instance. Its
	 * serialVersionUID is fixed at 1L, so after fields are added, older serialized streams still
	 * read back, with the new fields set to null.
	 */
	public static class HrDetailData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String hrName;
		private String hrImg;
		private String hrBgImg;
		private String hrLevel;
		private String motto;
		private String gender;
		private String enterpriseName;
		/**
		 * Location is stored as an id and name pair plus a parent id and name pair. The four are
		 * independent fields, and nothing here keeps an id consistent with its name.
		 */
		private String locationId;
		private String locationName;
		private String locationParentId;
		private String locationParentName;
		private String phoneNum;
		private String recieveEmail;
		/**
		 * Kept as a string rather than a boolean, so the caller must compare it against whatever
		 * value it expects. Null means it was never set.
		 */
		private String showPhoneFlag;
		/**
		 * attentionNum and focusNum are counts held as text. Integer.parseInt throws
		 * NumberFormatException on null or non-numeric input, so guard before converting.
		 */
		private String attentionNum;
		private String focusNum;
		/**
		 * flag and auditFlag are independent text markers. This class gives them no meaning and
		 * never sets one from the other.
		 */
		private String flag;
		private String auditFlag;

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

		public String getHrBgImg() {
			return hrBgImg;
		}

		public void setHrBgImg(String hrBgImg) {
			this.hrBgImg = hrBgImg;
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

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getEnterpriseName() {
			return enterpriseName;
		}

		public void setEnterpriseName(String enterpriseName) {
			this.enterpriseName = enterpriseName;
		}

		public String getLocationId() {
			return locationId;
		}

		public void setLocationId(String locationId) {
			this.locationId = locationId;
		}

		public String getLocationName() {
			return locationName;
		}

		public void setLocationName(String locationName) {
			this.locationName = locationName;
		}

		public String getLocationParentId() {
			return locationParentId;
		}

		public void setLocationParentId(String locationParentId) {
			this.locationParentId = locationParentId;
		}

		public String getLocationParentName() {
			return locationParentName;
		}

		public void setLocationParentName(String locationParentName) {
			this.locationParentName = locationParentName;
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		public String getRecieveEmail() {
			return recieveEmail;
		}

		public void setRecieveEmail(String recieveEmail) {
			this.recieveEmail = recieveEmail;
		}

		public String getShowPhoneFlag() {
			return showPhoneFlag;
		}

		public void setShowPhoneFlag(String showPhoneFlag) {
			this.showPhoneFlag = showPhoneFlag;
		}

		public String getAttentionNum() {
			return attentionNum;
		}

		public void setAttentionNum(String attentionNum) {
			this.attentionNum = attentionNum;
		}

		public String getFocusNum() {
			return focusNum;
		}

		public void setFocusNum(String focusNum) {
			this.focusNum = focusNum;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getAuditFlag() {
			return auditFlag;
		}

		public void setAuditFlag(String auditFlag) {
			this.auditFlag = auditFlag;
		}

	}

}
