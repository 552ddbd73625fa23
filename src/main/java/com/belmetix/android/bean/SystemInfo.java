/*
 * Holds a block of application settings as nineteen strings inside a Serializable BaseInfo
 * subclass. These cover names and ids, per-platform version and update-flag values, several URLs,
 * phone numbers, an about text, an update time and a user token. Values are stored as set, with no
 * parsing of versions or URLs. The only logic is the two toString methods, where the outer one
 * embeds the inner one's text.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

/**
 * data may be null; toString still works, because string concatenation writes a null reference as
 * "null".
 */
public class SystemInfo extends BaseInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private SystemData data;

	public SystemData getData() {
		return data;
	}

	public void setData(SystemData data) {
		this.data = data;
	}

	/**
	 * With data null this returns "SystemInfo [data=null]". Otherwise it calls
	 * SystemData.toString, so the result carries every SystemData field.
	 */
	@Override
	public String toString() {
		return "SystemInfo [data=" + data + "]";
	}

	/**
	 * This is a non-static inner class, so serializing it also writes the enclosing SystemInfo
	 * through its hidden outer reference, and an instance can only be created as outer.new
	 * SystemData().
	 */
	public class SystemData implements Serializable{
		/**
		 * It has no private modifier, but serialization still uses it, since only being static,
		 * final and of type long matters for serialVersionUID.
		 */
		static final long serialVersionUID = 1L;
		private String appName;
		private String appStoreId;
		private String appIosId;
		private String appIosVersion;
		private String appIosUpdFlag;
		private String appAndroidVersion;
		private String appAndroidUpdFlag;
		private String androidDownloadUrl;
		private String userProtocolUrl;
		private String dataServerUrl;
		private String resourceServerUrl;
		private String webPageServerUrl;
		private String splashImgUrl;
		private String hrPhoneNum;
		private String hrUrl;
		private String editorPhoneNum;
		private String aboutContent;
		private String updTime;
		/**
		 * Declared after every other field, and toString prints it last, since toString follows
		 * declaration order.
		 */
		private String userToken;
		
		
		public String getUserToken() {
			return userToken;
		}
		public void setUserToken(String userToken) {
			this.userToken = userToken;
		}
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
		public String getAppStoreId() {
			return appStoreId;
		}
		public void setAppStoreId(String appStoreId) {
			this.appStoreId = appStoreId;
		}
		public String getAppIosId() {
			return appIosId;
		}
		public void setAppIosId(String appIosId) {
			this.appIosId = appIosId;
		}
		public String getAppIosVersion() {
			return appIosVersion;
		}
		public void setAppIosVersion(String appIosVersion) {
			this.appIosVersion = appIosVersion;
		}
		public String getAppIosUpdFlag() {
			return appIosUpdFlag;
		}
		public void setAppIosUpdFlag(String appIosUpdFlag) {
			this.appIosUpdFlag = appIosUpdFlag;
		}
		public String getAppAndroidVersion() {
			return appAndroidVersion;
		}
		public void setAppAndroidVersion(String appAndroidVersion) {
			this.appAndroidVersion = appAndroidVersion;
		}
		public String getAppAndroidUpdFlag() {
			return appAndroidUpdFlag;
		}
		public void setAppAndroidUpdFlag(String appAndroidUpdFlag) {
			this.appAndroidUpdFlag = appAndroidUpdFlag;
		}
		public String getAndroidDownloadUrl() {
			return androidDownloadUrl;
		}
		public void setAndroidDownloadUrl(String androidDownloadUrl) {
			this.androidDownloadUrl = androidDownloadUrl;
		}
		public String getUserProtocolUrl() {
			return userProtocolUrl;
		}
		public void setUserProtocolUrl(String userProtocolUrl) {
			this.userProtocolUrl = userProtocolUrl;
		}
		public String getDataServerUrl() {
			return dataServerUrl;
		}
		public void setDataServerUrl(String dataServerUrl) {
			this.dataServerUrl = dataServerUrl;
		}
		public String getResourceServerUrl() {
			return resourceServerUrl;
		}
		public void setResourceServerUrl(String resourceServerUrl) {
			this.resourceServerUrl = resourceServerUrl;
		}
		public String getWebPageServerUrl() {
			return webPageServerUrl;
		}
		public void setWebPageServerUrl(String webPageServerUrl) {
			this.webPageServerUrl = webPageServerUrl;
		}
		public String getSplashImgUrl() {
			return splashImgUrl;
		}
		public void setSplashImgUrl(String splashImgUrl) {
			this.splashImgUrl = splashImgUrl;
		}
		public String getHrPhoneNum() {
			return hrPhoneNum;
		}
		public void setHrPhoneNum(String hrPhoneNum) {
			this.hrPhoneNum = hrPhoneNum;
		}
		public String getHrUrl() {
			return hrUrl;
		}
		public void setHrUrl(String hrUrl) {
			this.hrUrl = hrUrl;
		}
		public String getEditorPhoneNum() {
			return editorPhoneNum;
		}
		public void setEditorPhoneNum(String editorPhoneNum) {
			this.editorPhoneNum = editorPhoneNum;
		}
		public String getAboutContent() {
			return aboutContent;
		}
		public void setAboutContent(String aboutContent) {
			this.aboutContent = aboutContent;
		}
		public String getUpdTime() {
			return updTime;
		}

		public void setUpdTime(String updTime) {
			this.updTime = updTime;
		}
		/**
		 * Lists all nineteen fields in declaration order, with null fields printed as "null", and
		 * the text includes userToken. A new field appears here only if added by hand.
		 */
		@Override
		public String toString() {
			return "SystemData [appName=" + appName + ", appStoreId="
					+ appStoreId + ", appIosId=" + appIosId
					+ ", appIosVersion=" + appIosVersion + ", appIosUpdFlag="
					+ appIosUpdFlag + ", appAndroidVersion=" + appAndroidVersion
					+ ", appAndroidUpdFlag=" + appAndroidUpdFlag
					+ ", androidDownloadUrl=" + androidDownloadUrl
					+ ", userProtocolUrl=" + userProtocolUrl + ", dataServerUrl="
					+ dataServerUrl + ", resourceServerUrl=" + resourceServerUrl
					+ ", webPageServerUrl=" + webPageServerUrl
					+ ", splashImgUrl=" + splashImgUrl + ", hrPhoneNum="
					+ hrPhoneNum + ", hrUrl=" + hrUrl + ", editorPhoneNum="
					+ editorPhoneNum + ", aboutContent=" + aboutContent
					+ ", updTime=" + updTime + ", userToken=" + userToken + "]";
		}
		
	}
	
}
