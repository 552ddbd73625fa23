/*
 * Carries one ImgData, which holds a single imgUrl string, next to BaseInfo's fields. The URL is
 * stored exactly as given, with no format check, and reads back null until setImgUrl is called.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class ImgInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private ImgData data;

	public ImgData getData() {
		return data;
	}

	public void setData(ImgData data) {
		this.data = data;
	}

	public static class ImgData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String imgUrl;

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

	}

}
