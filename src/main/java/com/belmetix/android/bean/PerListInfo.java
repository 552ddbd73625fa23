/*
 * Carries a list of PerListInfoData rows next to BaseInfo's fields. Each row repeats identity
 * fields also found in PerDetailInfoData, such as personId, personName and personImgUrl, and adds
 * a story title and summary. The list is stored and returned by reference, without copying.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class PerListInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<PerListInfoData> data;

	public List<PerListInfoData> getData() {
		return data;
	}

	public void setData(List<PerListInfoData> data) {
		this.data = data;
	}

	public static class PerListInfoData implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Shares its name with PerDetailInfoData's personId, but the two classes are not linked in
		 * code, so any caller moving from a row to a detail must carry the id across itself.
		 */
		private String personId;
		private String personName;
		private String personImgUrl;
		private String company;
		private String jobPosition;
		/**
		 * storyTitle and storySummary are plain text, with no length limit or trimming applied
		 * here.
		 */
		private String storyTitle;
		private String storySummary;
		/**
		 * Unparsed text, so ordering rows by time needs a conversion by the caller.
		 */
		private String addTime;

		public String getPersonId() {
			return personId;
		}

		public void setPersonId(String personId) {
			this.personId = personId;
		}

		public String getPersonName() {
			return personName;
		}

		public void setPersonName(String personName) {
			this.personName = personName;
		}

		public String getPersonImgUrl() {
			return personImgUrl;
		}

		public void setPersonImgUrl(String personImgUrl) {
			this.personImgUrl = personImgUrl;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getJobPosition() {
			return jobPosition;
		}

		public void setJobPosition(String jobPosition) {
			this.jobPosition = jobPosition;
		}

		public String getStoryTitle() {
			return storyTitle;
		}

		public void setStoryTitle(String storyTitle) {
			this.storyTitle = storyTitle;
		}

		public String getStorySummary() {
			return storySummary;
		}

		public void setStorySummary(String storySummary) {
			this.storySummary = storySummary;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

	}

}
