/*
 * Shows job postings as rows of compjoblist_item by supplying AppImgBaseAdapter's hooks.
 * getConvertView inflates a row, initViewHolder caches its five text views, and setContentView
 * fills them from the JobDataInfo at that position.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.JobDataInfo;

import java.util.List;

import unnamed.ImageUrlBuilder;

public class CompjobListAdapter extends AppImgBaseAdapter<JobDataInfo> {

	public CompjobListAdapter(List<JobDataInfo> list, Context context) {
		super(list, context);
	}

	@Override
	protected View getConvertView() {

		return inflater.inflate(R.layout.compjoblist_item, null);
	}

	@Override
	protected ViewHolder initViewHolder(View contentView) {
		JobListViewHolder holder = new JobListViewHolder();
		holder.jobName = (TextView) contentView.findViewById(R.id.jobname);
		holder.enterpriseName = (TextView) contentView
				.findViewById(R.id.enterprisename);
		holder.salary = (TextView) contentView.findViewById(R.id.salary);
		holder.site = (TextView) contentView.findViewById(R.id.site);
		holder.aphorism = (TextView) contentView
				.findViewById(R.id.compjoblist_aphorism);
		return holder;
	}

	@Override
	protected void setContentView(int position, ViewHolder holder,
			View contentView) {

		JobDataInfo jobData = dataList.get(position);

		JobListViewHolder jobHolder = (JobListViewHolder) holder;
		jobHolder.jobName.setText(jobData.getJobName());
		jobHolder.enterpriseName.setText(jobData.getEnterpriseName());
		// A negotiable flag of "1" shows a fixed label. Any other value, including null, shows the
		// minimum and maximum, each passed through ImageUrlBuilder.formatSalary and joined by a
		// hyphen.
		if ("1".equals(jobData.getNegotiableFlag())) {
			jobHolder.salary.setText("面议");
		} else {
			jobHolder.salary.setText(ImageUrlBuilder.formatSalary(jobData
					.getSalaryMin())
					+ "-"
					+ ImageUrlBuilder.formatSalary(jobData.getSalaryMax()));
		}
		jobHolder.site.setText(jobData.getLocationName());
		// The view cached as aphorism displays the work-years info.
		jobHolder.aphorism.setText(jobData.getWorkYearsInfo());
	}

	public static class JobListViewHolder extends ViewHolder {

		/**
		 * Package-private fields, filled once in initViewHolder and read on every bind.
		 */
		TextView jobName, enterpriseName, salary, site, aphorism;
	}

}
