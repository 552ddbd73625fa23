/*
 * Carries the dictionary reply that TabFramentActivity.syncBaseData writes to local storage; the
 * envelope's data holds seven lists, one per dictionary. The sync goes ahead only when resultCode
 * is "0" and data is non-null, then passes each list to its own DAO or loader.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class BasicInformationInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * When this is null the sync returns without changing anything.
	 */
	private BasicInformationData data;

	public BasicInformationData getData() {
		return data;
	}

	public void setData(BasicInformationData data) {
		this.data = data;
	}

	public static class BasicInformationData implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * locations, salaries, categories, jobTypes and educations each replace a table through
		 * its DAO after a clear call; workYears and words go to WorkYearLoader and WordDataLoader.
		 */
		private List<LocationData> locations;
		private List<WorkYearsData> workYears;
		private List<SalaryData> salaries;
		private List<WordData> words;
		private List<CategoryData> categories;
		private List<JobTypeData> jobTypes;
		private List<EducationData> educations;

		public List<LocationData> getLocations() {
			return locations;
		}

		public void setLocations(List<LocationData> locations) {
			this.locations = locations;
		}

		public List<WorkYearsData> getWorkYears() {
			return workYears;
		}

		public void setWorkYears(List<WorkYearsData> workYears) {
			this.workYears = workYears;
		}

		public List<SalaryData> getSalaries() {
			return salaries;
		}

		public void setSalaries(List<SalaryData> salaries) {
			this.salaries = salaries;
		}

		public List<WordData> getWords() {
			return words;
		}

		public void setWords(List<WordData> words) {
			this.words = words;
		}

		public List<CategoryData> getCategories() {
			return categories;
		}

		public void setCategories(List<CategoryData> categories) {
			this.categories = categories;
		}

		public List<JobTypeData> getJobTypes() {
			return jobTypes;
		}

		public void setJobTypes(List<JobTypeData> jobTypes) {
			this.jobTypes = jobTypes;
		}

		public List<EducationData> getEducations() {
			return educations;
		}

		public void setEducations(List<EducationData> educations) {
			this.educations = educations;
		}

	}

}
