/*
 * Shows job postings as rows with a title, salary range, location and required experience, built
 * on AppImgBaseAdapter's hooks. initViewHolder collects the row's text views into a JobViewHolder,
 * and setContentView casts the holder it is given back to that type, so it expects a holder built
 * here.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.JobDataInfo;

import java.util.List;

import unnamed.ImageUrlBuilder;

public class HRJobListAdapter extends AppImgBaseAdapter<JobDataInfo> {

	public HRJobListAdapter(List<JobDataInfo> dataList, Context context) {
		super(dataList, context);
	}

	@Override
	protected View getConvertView() {
		return inflater.inflate(R.layout.hr_job_list_item, null);
	}

	@Override
	protected ViewHolder initViewHolder(View convertView) {
		JobViewHolder jobViewHolder = new JobViewHolder();
		jobViewHolder.jobName = (TextView) convertView
				.findViewById(R.id.job_name);
		jobViewHolder.salaryMin = (TextView) convertView
				.findViewById(R.id.salary_min);
		jobViewHolder.salaryMax = (TextView) convertView
				.findViewById(R.id.salary_max);
		jobViewHolder.location = (TextView) convertView
				.findViewById(R.id.location);
		jobViewHolder.workYears = (TextView) convertView
				.findViewById(R.id.work_years);

		return jobViewHolder;
	}

	@Override
	protected void setContentView(int position, ViewHolder holder, View v) {
		final JobDataInfo job = dataList.get(position);

		((JobViewHolder) holder).jobName.setText(job.getJobName());

		
		// When the negotiable flag is "1", the minimum field carries a fixed label and the maximum
		// is blanked. Otherwise both bounds are formatted, and the dash after the minimum joins
		// them, giving "min-" followed by "max". The maximum must be blanked because the row may
		// be recycled from one that showed a range.
		if ("1".equals(job.getNegotiableFlag())) {
			((JobViewHolder) holder).salaryMin.setText("面议");
			((JobViewHolder) holder).salaryMax.setText("");
		} else {
			((JobViewHolder) holder).salaryMin.setText(ImageUrlBuilder
					.formatSalary(job.getSalaryMin()) + "-");
			((JobViewHolder) holder).salaryMax.setText(ImageUrlBuilder
					.formatSalary(job.getSalaryMax()));
		}
		((JobViewHolder) holder).location.setText(job.getLocationName());
		((JobViewHolder) holder).workYears.setText(job.getWorkYearsInfo());
	}

	public static class JobViewHolder extends ViewHolder {

		TextView jobName;
		TextView salaryMin;
		TextView salaryMax;
		TextView location;
		TextView workYears;

	}
}
