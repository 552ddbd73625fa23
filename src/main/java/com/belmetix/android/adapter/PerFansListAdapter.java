/*
 * Binds a fans list in which each row shows an avatar, nickname, profile text and a follow-state
 * icon. fillData picks the icon from the row's flag code and hides it on the signed-in user's own
 * row. It loads the avatar with a URL tag check, so a late image skips a row that has been
 * rebound. Taps on the icon go by position to the delegate, if one is set.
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
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.FansListInfo.FansListInfoData;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.DisplayImageOptions;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.UserHelper;

public class PerFansListAdapter extends BaseAdapter
{
	private Context context;

	private List<FansListInfoData> datas;

	private DisplayImageOptions options;

	private ImageLoaderHelper imageLoader;

	private FansListAdapterDelegate delegate;

	public void setDelegate(FansListAdapterDelegate delegate)
	{
		this.delegate = delegate;
	}
	
	public List<FansListInfoData> getDatas(){
		return datas;
	}

	public PerFansListAdapter(Context context, DisplayImageOptions options,
			ImageLoaderHelper imageLoader)
	{
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	public void setDatas(List<FansListInfoData> datas)
	{
		this.datas = datas;
	}

	@Override
	public int getCount()
	{
		return datas != null ? datas.size() : 0;
	}

	@Override
	public FansListInfoData getItem(int position)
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
		PerFansViewHolder holder = null;

		if (convertView == null)
		{
			convertView = View.inflate(context,
					R.layout.activity_fans_list_item, null);
			holder = new PerFansViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_userImg);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.profile = (TextView) convertView
					.findViewById(R.id.tv_profile);
			holder.flagIcon = (ImageView) convertView.findViewById(R.id.iv_flag);
			convertView.setTag(holder);
		}
		else
		{
			holder = (PerFansViewHolder) convertView.getTag();
		}
		fillData(holder, position);
		return convertView;
	}

	private void fillData(PerFansViewHolder holder, int position)
	{
		FansListInfoData data = getItem(position);
		holder.nickname.setText(data.getNickName());
		holder.profile.setText(data.getProfile());

		String flag = data.getFlag();

		((RoundImageView) holder.avatar).setHr(UserHelper.isAgentType(data
				.getUserType(), data.getAuditFlag()));

		// With no signed-in user, the icon's visibility is left as it was. Otherwise the icon is
		// INVISIBLE on the user's own row, still keeping its space, and VISIBLE on other rows; the
		// row's getUserId must be non-null.
		UserInfo.UserData user = ThisApp.instance().getUserData();

		if (user != null)
		{
			if (data.getUserId().equals(user.getUserId()))
			{
				holder.flagIcon.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.flagIcon.setVisibility(View.VISIBLE);
			}
		}

		// Flag "00" maps to follow_on, "01" to follow_off and "02" to follow_each, and any other
		// code also falls back to follow_off; the flag must be non-null.
		if (flag.equals("00"))
		{ // 已关注
			holder.flagIcon.setImageResource(R.drawable.follow_on);
		}
		else if (flag.equals("01"))
		{ // 未关注
			holder.flagIcon.setImageResource(R.drawable.follow_off);
		}
		else if (flag.equals("02"))
		{ // 互相关注
			holder.flagIcon.setImageResource(R.drawable.follow_each);
		}
		else
		{
			holder.flagIcon.setImageResource(R.drawable.follow_off);
		}

		// A new listener on each bind keeps the reported position current on recycled rows.
		holder.flagIcon.setOnClickListener(new FollowClickListener(position));

		String headUrl = getItem(position).getUserImg();

		// The tag carries the built URL, or null when there is no image, and onLoadingComplete
		// checks it.
		if (headUrl != null)
		{
			headUrl = ImageUrlBuilder.buildImageUrl(headUrl);
			holder.avatar.setTag(headUrl);
		} else {
			holder.avatar.setTag(null);
		}

		imageLoader.display(headUrl, holder.avatar, options,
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

						// The bitmap is applied only if this view's tag still equals the loaded
						// URL, so a row rebound during loading keeps its new avatar.
						if (view.getTag() != null
								&& view.getTag().equals(imageUri))
						{
							((RoundImageView) view)
									.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
					}
				});

	}

	class FollowClickListener implements View.OnClickListener
	{
		private int position;

		public FollowClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// With no delegate set, the tap is ignored.
			if (delegate != null)
			{
				delegate.onFollowImgClick(position);
			}
		}
	}

	static class PerFansViewHolder
	{

		private ImageView avatar;
		private TextView nickname;
		private TextView profile;
		private ImageView flagIcon;

	}

	/**
	 * 自定义监听接口
	 * 
	 */
	public interface FansListAdapterDelegate
	{
		public void onFollowImgClick(int position);
	}
}
