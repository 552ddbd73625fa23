/*
 * Lists HR replies, one row per MsgHrRetInfoData, each showing a job title, time, HR name and
 * title, enterprise, email, reply text, optional interest text and an avatar. getView inflates a
 * row once and caches its views in a holder, fillData binds one record, and downLoadUserImg loads
 * the avatar through the shared image loader. setDatas only swaps the list reference, so rows
 * change only when the list next asks for views.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.MsgHrRetInfo.MsgHrRetInfoData;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.DateFormatUtils;
import unnamed.DisplayImageOptions;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;

public class MsgHrRetAdapter extends BaseAdapter  {
	private Context context;
	private List<MsgHrRetInfoData> datas;
	private DisplayImageOptions options;
	private ImageLoaderHelper imageLoader;

	public MsgHrRetAdapter(Context context, DisplayImageOptions options, ImageLoaderHelper imageLoader) {
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	/**
	 * Stores the caller's list as given; getCount and getItem read that same list.
	 */
	public void setDatas(List<MsgHrRetInfoData> datas) {
		this.datas = datas;
	}

	public List<MsgHrRetInfoData> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear before setDatas.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public MsgHrRetInfoData getItem(int position) {
		// Expects position in 0..size-1, the range getCount tells the list to ask for.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HrRetViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_hr_ret_item, null);
			holder = new HrRetViewHolder();

			holder.divider = (ImageView) convertView.findViewById(R.id.iv_divider);
			holder.jobTitle = (TextView) convertView.findViewById(R.id.tv_jobName);
			holder.addTime = (TextView) convertView.findViewById(R.id.tv_addTime);

			holder.hrImage = (RoundImageView) convertView.findViewById(R.id.iv_hr_img);
			holder.hrName = (TextView) convertView.findViewById(R.id.tv_hr_name);
			holder.hrJobName = (TextView) convertView.findViewById(R.id.tv_hr_jobName);

			holder.enterpriseName = (TextView) convertView.findViewById(R.id.tv_enterprise_name);
			holder.hrEmail = (TextView) convertView.findViewById(R.id.tv_hr_email);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.interestInfo = (TextView) convertView.findViewById(R.id.tv_interestInfo);

			convertView.setTag(holder);
		} else {
			holder = (HrRetViewHolder) convertView.getTag();
		}
		fillData(holder, position);
		return convertView;
	}

	/**
	 * getHrLever and getInterestInfo must both be non-null, since their length is read without a
	 * check.
	 */
	private void fillData(HrRetViewHolder holder, int position) {
		// The divider separates a row from the one above: position 0 hides it, and positions 1 and
		// up show it.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		MsgHrRetInfoData data = getItem(position);
		// The job name is shown after a fixed label.
		holder.jobTitle.setText("职位:" + data.getJobName());
		holder.addTime.setText(DateFormatUtils.formatDateTime(data.getAddTime()));
		holder.hrName.setText(data.getHrName());
		String hrJobName = data.getHrLever();
		// The HR's own title. The slash prefix appears only for a non-empty title. Example: "dev"
		// shows "/dev", and "" shows nothing.
		holder.hrJobName.setText(hrJobName.length() > 0 ? ("/" + data.getHrLever()) : "");
		holder.enterpriseName.setText(data.getEnterpriseName());
		holder.hrEmail.setText(data.getHrEmail());
		holder.content.setText(data.getCmmtContent());
		String interestInfo = data.getInterestInfo();
		// An empty interest text hides its view; a non-empty one shows it with the new text, so a
		// recycled row never shows a stale value.
		if (interestInfo.length() == 0) {
			holder.interestInfo.setVisibility(View.GONE);
		} else {
			holder.interestInfo.setVisibility(View.VISIBLE);
			holder.interestInfo.setText(interestInfo);
		}
		String userImgUrl = data.getHrImg();
		// A null or empty URL shows the default round head and clears the tag, so a load still
		// pending for an earlier record fails the tag check.
		if (userImgUrl != null && userImgUrl.length() > 0) {
			String linkURL = ImageUrlBuilder.buildUrl(userImgUrl);
			holder.hrImage.setTag(linkURL);
			downLoadUserImg(linkURL, holder.hrImage);
		} else {
			holder.hrImage.setTag(null);
			holder.hrImage.setImageResource(R.drawable.default_circle_head);
		}
		
	}
	// 加载HR头像图片
		private void downLoadUserImg(String linkURL, final ImageView view) {
			imageLoader.displayImage(linkURL, view, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (view != null) {
						((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage == null) {
						((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
					} else {
						if (view.getTag() != null && view.getTag().equals(imageUri)) {
							((RoundImageView) view).setImageBitmap(loadedImage);
						}
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	
	/**
	 * Caches a row's views so fillData can bind without findViewById on each call.
	 */
	static class HrRetViewHolder {
		private TextView jobTitle;
		private TextView addTime;
		private RoundImageView hrImage;
		private TextView hrName;
		private TextView hrJobName;
		private TextView enterpriseName;
		private TextView hrEmail;
		private TextView content;
		private TextView interestInfo;
		private ImageView divider;
	}

}
