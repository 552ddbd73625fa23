/*
 * Binds a list of interview-message rows and groups them under day headings; each row shows a job
 * name, the sender's avatar and details, the comment text and a time. setDatas stores the list and
 * works out in advance which positions start a new day. getView inflates or reuses a row, and
 * fillData fills it, calling setTimeTitle to size and label the heading strip from that
 * precomputed map. Avatar loading tags the image view with its URL, so a late result lands only on
 * a row that still wants it. Taps on the job name, content area and avatar are passed by position
 * to the delegate.
 */
package com.belmetix.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.MsgIntsInfo.MsgIntsInfoData;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.DateFormatUtils;
import unnamed.DensityUtil;
import unnamed.DisplayImageOptions;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;

public class MsgIntsAdapter extends BaseAdapter
{
	private Context context;

	private List<MsgIntsInfoData> datas;

	// key = position
	// value = date
	private Map<Integer, String> timePositionMap;

	/**
	 * Day keys already seen while setDatas scans the list, used to spot the first row of each day.
	 */
	private List<String> timeTitleList;

	private DisplayImageOptions options;

	private ImageLoaderHelper imageLoader;

	/**
	 * Receives row taps; ItemClickListener calls it without a null check, so it must be set before
	 * rows can be clicked.
	 */
	private MsgIntsAdapterDelegate delegate;

	public void setDelegate(MsgIntsAdapterDelegate delegate)
	{
		this.delegate = delegate;
	}

	@SuppressLint("UseSparseArrays")
	public MsgIntsAdapter(Context context, DisplayImageOptions options,
			ImageLoaderHelper imageLoader)
	{
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;

		timePositionMap = new HashMap<Integer, String>();
		timeTitleList = new ArrayList<String>();
	}

	/**
	 * Rebuilds the heading map on every call, so it must be given the full list, not only new
	 * rows; the list and each add time must be non-null. Example: if positions 0, 1 and 2 share
	 * one eight-character prefix and position 3 has another, the map ends as {0 to the first
	 * prefix, 3 to the second}.
	 */
	public void setDatas(List<MsgIntsInfoData> datas)
	{
		this.datas = datas;

		timePositionMap.clear();
		timeTitleList.clear();

		for (int i = 0; i < datas.size(); i++)
		{
			MsgIntsInfoData data = datas.get(i);
			String addTime = data.getAddTime();

			// The key is the first eight characters of the add time, and a shorter value is used
			// whole. A repeated key is ignored after its first position, so rows must already be
			// grouped by day for each day to get a single heading.
			if (addTime.length() > 7)
			{
				addTime = data.getAddTime().substring(0, 8);
			}

			if (!timeTitleList.contains(addTime))
			{
				timeTitleList.add(addTime);
				timePositionMap.put(i, addTime);
			}

		}
	}

	public List<MsgIntsInfoData> getDatas()
	{
		return datas;
	}

	@Override
	public int getCount()
	{
		return datas != null ? datas.size() : 0;
	}

	@Override
	public MsgIntsInfoData getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Row views are recycled: a new row caches its children in a holder stored as the view
		// tag, and a reused row reads it back, so fillData must reset every field it touches.
		MsgIntsViewHolder holder = null;

		if (convertView == null)
		{
			convertView = View
					.inflate(context, R.layout.activity_msg_ints_item, null);

			holder = new MsgIntsViewHolder();
			holder.jobName = (TextView) convertView
					.findViewById(R.id.tv_jobName);
			holder.addTime = (TextView) convertView
					.findViewById(R.id.tv_add_time);
			holder.headImage = (RoundImageView) convertView
					.findViewById(R.id.iv_user_img);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_sendContent);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			holder.gender = (TextView) convertView.findViewById(R.id.tv_gender);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.major = (TextView) convertView.findViewById(R.id.tv_major);
			
			holder.divider = (TextView) convertView.findViewById(R.id.tv_divider);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MsgIntsViewHolder) convertView.getTag();
		}
		fillData(holder, position);
		return convertView;
	}

	private void fillData(MsgIntsViewHolder holder, int position)
	{

		final MsgIntsInfoData data = getItem(position);
		holder.jobName.setText("职位:" + data.getJobName());
		// New listeners are attached on each bind so that a recycled row reports its current
		// position, not the one it was created for.
		holder.jobName.setOnClickListener(new ItemClickListener(position));
		holder.contentLayout.setOnClickListener(new ItemClickListener(position));
		holder.headImage.setOnClickListener(new ItemClickListener(position));
		
		holder.addTime.setText(DateFormatUtils.formatTime(data.getAddTime()));

		setTimeTitle(holder, position);

		holder.userName.setText(data.getUserName());
		holder.gender.setText(ImageUrlBuilder.formatGender(data.getGender()));
		holder.address.setText(data.getLocationName());
		holder.major.setText(data.getMajor());

		// Gender, location and major collapse when empty; each getter must return a non-null
		// string.
		holder.gender.setVisibility(data.getGender().length() > 0 ? View.VISIBLE : View.GONE);
		holder.address.setVisibility(data.getLocationName().length() > 0 ? View.VISIBLE : View.GONE);
		holder.major.setVisibility(data.getMajor().length() > 0 ? View.VISIBLE : View.GONE);
		
		holder.content.setText(data.getCmmtContent());

		String headUrl = data.getUserImg();
		// The tag holds the full image URL, or null when there is none, and onLoadingComplete
		// compares against it.
		if (headUrl != null)
		{
			headUrl = ImageUrlBuilder.buildImageUrl(headUrl);
			holder.headImage.setTag(headUrl);
		} else {
			holder.headImage.setTag(null);
		}

		imageLoader.display(headUrl, holder.headImage, options,
				new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason)
					{
						// On failure the default round head is shown, so a reused row does not
						// keep its old picture.
						if (view != null)
						{
							((RoundImageView) view)
									.setImageResource(R.drawable.default_circle_head);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage)
					{

						if (loadedImage == null)
						{
							((RoundImageView) view)
									.setImageResource(R.drawable.default_circle_head);
							return;
						}

						// The row may have been rebound to another user while the image loaded.
						// The bitmap is applied only if the view's tag still equals the loaded
						// URL, and a null tag never matches.
						if (view.getTag() != null
								&& view.getTag().equals(imageUri))
						{
							((ImageView) view)
									.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
					}
				});

	}

	/**
	 * 设置时间标题
	 */
	private void setTimeTitle(MsgIntsViewHolder holder, int position)
	{
		
		// The divider's existing layout params are edited in place and set back so the new height
		// takes effect.
		RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
		
		// The first row of a day gets a 20 dp heading labelled with that day. Any other row gets a
		// 10 dp blank strip, and its text is cleared because the view may be recycled from a
		// heading row.
		if (timePositionMap.containsKey(position))
		{
			String date = timePositionMap.get(position);
			ll.height = DensityUtil.dpToPx(context, 20.0F);
			holder.divider.setLayoutParams(ll);

			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			String today = format.format(new Date());

			// The key equals today only when it has the same yyyyMMdd shape as the formatted
			// current date; otherwise DateFormatUtils.formatDay renders it.
			if (date.equals(today))
			{
				holder.divider.setText("今天");
			}
			else
			{
				holder.divider.setText(DateFormatUtils.formatDay(date));

			}
		}
		else
		{
			ll.height = DensityUtil.dpToPx(context, 10.0F);
			holder.divider.setLayoutParams(ll);
			holder.divider.setText("");
		}

	}

	static class MsgIntsViewHolder
	{
		private TextView jobName;
		private TextView addTime;
		private RoundImageView headImage;
		private TextView userName;
		private TextView gender;
		private TextView address;
		private TextView major;
		
		private TextView content;
		
		private RelativeLayout contentLayout;
		private TextView divider;

	}

	class ItemClickListener implements View.OnClickListener
	{

		private int position;

		public ItemClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{

			// One listener class serves three views and picks the delegate method by the clicked
			// view's id; any other id does nothing.
			switch (v.getId())
			{
			case R.id.tv_jobName:
				delegate.didClickJobName(position);
				break;

			case R.id.iv_user_img:
				delegate.didClickHead(position);
				break;

			case R.id.rl_content:
				delegate.didClickContent(position);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * 自定义监听接口
	 * 
	 */
	public interface MsgIntsAdapterDelegate
	{
		public void didClickJobName(int position);

		public void didClickHead(int position);

		public void didClickContent(int position);

	}

}
