/*
 * Binds job entries to rows that show the company logo, job name, company name, salary, location,
 * required work years and a focus button. AppImgBaseAdapter supplies the data list, inflater,
 * context and image options. This class inflates the row, caches its views in a PositionHolder and
 * fills them for each position. The logo url is stored as the image view's tag before loading, and
 * the listener uses that tag to ignore results for a row that has since been rebound. Focus button
 * clicks go to a caller-set JobFocusClick along with the job and its position.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.JobDataInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;

public class PositionAdapter extends AppImgBaseAdapter<JobDataInfo> {
	/**
	 * Controls whether the focus button is shown; only the three-argument constructor can turn it
	 * on.
	 */
	private boolean isShow = false;
	private JobFocusClick mJobFocusClick;

	public PositionAdapter(List<JobDataInfo> list, Context mcontent) {
		super(list, mcontent);
	}
	
	public PositionAdapter(List<JobDataInfo> list, Context mcontent, boolean isShow) {
		super(list, mcontent);
		this.isShow = isShow;
	}
	
	public void setmJobFocusClick(JobFocusClick mJobFocusClick) {
		this.mJobFocusClick = mJobFocusClick;
	}

	@Override
	protected View getConvertView() {
		return inflater.inflate(R.layout.tab_position_item, null);
	}

	@Override
	protected ViewHolder initViewHolder(View view) {
		PositionHolder holder = new PositionHolder();
		holder.companyIconView = (ImageView) view
				.findViewById(R.id.company_icon);
		holder.positionNameView = (TextView) view
				.findViewById(R.id.position_name);
		holder.companyNameView = (TextView) view
				.findViewById(R.id.company_name);
		holder.salaryView = (TextView) view.findViewById(R.id.salary);
		holder.locationView = (TextView) view.findViewById(R.id.loction);
		holder.workYearsView = (TextView) view.findViewById(R.id.work_years);
		holder.addFocusView = (TextView) view.findViewById(R.id.add_focus);
		return holder;
	}

	@Override
	protected void setContentView(final int position, ViewHolder viewHolder, View view) {
		final JobDataInfo job = dataList.get(position);
		PositionHolder holder = (PositionHolder) viewHolder;
		String url = ImageUrlBuilder.buildImageUrl(job.getEnterpriseLogo());

		// Visibility is set on every bind because a recycled row keeps its previous state.
		if (isShow) {
			holder.addFocusView.setVisibility(View.VISIBLE);
		} else {
			holder.addFocusView.setVisibility(View.GONE);
		}
		
		// Tagging the image view with the url before the load starts lets the listener tell
		// whether the view still belongs to this row.
		holder.companyIconView.setTag(url);

		holder.positionNameView.setText(job.getJobName());
		holder.companyNameView.setText(job.getEnterpriseName());
		// A negotiable flag of "1" shows a fixed label instead of a range. Otherwise the minimum
		// and maximum each pass through ImageUrlBuilder.formatSalary and are joined with a hyphen.
		if ("1".equals(job.getNegotiableFlag())){
			holder.salaryView.setText("面议");
		}else{
			holder.salaryView.setText(ImageUrlBuilder.formatSalary(job.getSalaryMin()) + "-"+ImageUrlBuilder.formatSalary(job.getSalaryMax()));
		}
		holder.locationView.setText(job.getLocationName());
		holder.workYearsView.setText(job.getWorkYearsInfo());
		// A flag of "1" shows the remove-focus text; any other value shows the add-focus text.
		if ("1".equals(job.getFlag())){
			holder.addFocusView.setText(mContext.getResources().getString(R.string.delete_focus));
		}else{
			holder.addFocusView.setText(mContext.getResources().getString(R.string.add_focus));
		}

		// The shared ImageLoaderHelper instance is used here, not one passed in.
		ImageLoaderHelper.getInstance().displayImage(url, holder.companyIconView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (view != null) {
							// Look up by tag so a recycled view is not updated with a stale image
							ImageView imageView = (ImageView) view.findViewWithTag(imageUri);
							if (imageView != null) {
								imageView.setImageResource(R.drawable.default_enterprise);
							}
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// On an ImageView, findViewWithTag returns the view itself when its tag
						// equals the uri and null otherwise. If the row was rebound to another
						// logo, the result is null and nothing is drawn. A null bitmap shows the
						// default enterprise logo.
						ImageView imageView = (ImageView) view.findViewWithTag(imageUri);
						if (imageView != null) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								imageView.setImageResource(R.drawable.default_enterprise);
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// Each bind sets a new listener that captures this row's job and position and replaces the
		// old one. Clicks are dropped while no JobFocusClick is set.
		holder.addFocusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mJobFocusClick!=null){
					mJobFocusClick.onClick(job, position);
				}
			}
		});
	}

	public static class PositionHolder extends ViewHolder {
		ImageView companyIconView;
		TextView positionNameView;
		TextView companyNameView;
		TextView salaryView;
		TextView locationView;
		TextView workYearsView;
		TextView addFocusView;
	}
	
	/**
	 * Callback for focus button clicks; it receives the row's job and its position.
	 */
	public interface JobFocusClick{
		public void onClick(JobDataInfo job, int position);
	}
}
