/*
 * A reply carrying a list of ads on top of the BaseInfo envelope. Each AdsListInfoData holds three
 * strings, adInfo, imgUrl and linkUrl, behind getters and setters. Nothing here checks the URLs,
 * and data is null when the reply omits it.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class AdsListInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<AdsListInfoData> data;

	public List<AdsListInfoData> getData() {
		return data;
	}

	public void setData(List<AdsListInfoData> data) {
		this.data = data;
	}

	public static class AdsListInfoData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String adInfo;
		private String imgUrl;
		private String linkUrl;

		public String getAdInfo() {
			return adInfo;
		}

		public void setAdInfo(String adInfo) {
			this.adInfo = adInfo;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}

	}

}
