/*
 * Binds a list of person entries to rows that show a head image, name, company, job position,
 * story title and story summary. getView inflates a row once, caches its child views in a
 * PerListHolder stored as the row's tag, and hands each bind to fillData. fillData rewrites every
 * field each time, so a recycled row never keeps old text. The head image loads through the
 * injected ImageLoaderHelper, and the image view's tag carries the url it currently expects so a
 * late download for a reused row is dropped.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.PerListInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.DisplayImageOptions;
import unnamed.ImageUrlBuilder;

public class PerListAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private List<PerListInfo.PerListInfoData> datas;
	private ImageLoaderHelper imageLoader;
	
	public PerListAdapter(Context context, DisplayImageOptions options, ImageLoaderHelper imageLoader) {
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the list view shows the
	 * new data only after the caller refreshes it. Passing null makes getCount return 0.
	 */
	public void setDatas(List<PerListInfo.PerListInfoData> datas) {
		this.datas = datas;
	}

	public List<PerListInfo.PerListInfoData> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public PerListInfo.PerListInfoData getItem(int position) {
		// Expects datas to be set and position to lie inside it; the list view only asks for
		// positions below getCount.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply row positions, so they do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PerListHolder holder = null;
		// A null convertView means no row is free for reuse, so one is inflated and its children
		// are looked up once. Otherwise the holder kept in the tag gives the same children without
		// another findViewById pass.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fragment_perlist_item, null);
			holder = new PerListHolder();
			holder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
			holder.jobPositionView = (TextView) convertView.findViewById(R.id.tv_jobPosition);
			holder.storyTitleView = (TextView) convertView.findViewById(R.id.tv_storyTitle);
			holder.storySummaryView = (TextView) convertView.findViewById(R.id.tv_storySummary);
			convertView.setTag(holder);
		} else {
			holder = (PerListHolder) convertView.getTag();
		}
		fillData(holder, position);
		return convertView;
	}
	
	private void fillData(PerListHolder holder, int position) {
		PerListInfo.PerListInfoData data = getItem(position);
		
		String name = data.getPersonName();
		// Names longer than 12 characters are cut to 12 and end with an ellipsis, so a
		// 15-character name shows as 12 characters plus the ellipsis. A two-character name gets a
		// wide space between its characters.
		if (name.length() > 12) {
			name = name.substring(0, 12) + "…";
		} else if (name.length() == 2) {
			name = name.charAt(0) + "　" + name.charAt(1);
		}
		
		holder.nameView.setText(name);
		holder.companyView.setText(data.getCompany());
		holder.jobPositionView.setText(data.getJobPosition());
		holder.storyTitleView.setText(data.getStoryTitle());
		// The two wide spaces in front indent the first line of the summary.
		String summary = "　　" + data.getStorySummary();
		final TextView summaryView = holder.storySummaryView;
		// Two lines are set before posting so the view can lay the text out and report its real
		// line count inside the posted runnable.
		summaryView.setLines(2);
		summaryView.setText(summary);
		// After layout, shrink to one line if the text fits, else ellipsize at two lines
		summaryView.post(new Runnable() {
			@Override
			public void run() {
				if (summaryView.getLineCount() == 1) {
					summaryView.setLines(1);
				} else {
					summaryView.setLines(2);
					summaryView.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		});
		
		String personImgUrl = data.getPersonImgUrl();
		// A non-empty image path is expanded into a full url by ImageUrlBuilder and stored as the
		// tag before the load starts. An empty path clears the tag and shows the default head, and
		// any download still running for this reused view then fails the tag check.
		if (personImgUrl.length() > 0) {
			personImgUrl = ImageUrlBuilder.buildImageUrl(personImgUrl);
			holder.headView.setTag(personImgUrl);
			downLoadPerImage(personImgUrl, holder);
		} else {
			holder.headView.setTag(null);
			holder.headView.setImageResource(R.drawable.default_head);
		}
	}
	
	private void downLoadPerImage(String url, final PerListHolder holder) {
		imageLoader.displayImage(url, holder.headView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// On failure the default head is shown whenever the loader passes a view.
				if (arg1 != null) {
					((ImageView) arg1).setImageResource(R.drawable.default_head);
				}
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// A load that completes without a bitmap shows the default head.
				if (arg2 == null) {
					((ImageView) arg1).setImageResource(R.drawable.default_head);
				} else if ((arg1.getTag() != null) && (arg1.getTag().equals(arg0))) {
					// Only set the bitmap if the recycled view still expects this url
					((ImageView) arg1).setImageBitmap(arg2);
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

	/**
	 * Caches the six child views of one row and stays in the row's tag for as long as the row is
	 * reused.
	 */
	static class PerListHolder {
		private ImageView headView;
		private TextView nameView;
		private TextView companyView;
		private TextView jobPositionView;
		private TextView storyTitleView;
		private TextView storySummaryView;
	}
}
