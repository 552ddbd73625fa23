/*
 * Binds a list of follow relations to rows that show a round avatar, nickname, signature and a
 * follow-state icon. The owner supplies the list with setDatas and a delegate with setDelegate.
 * getView reuses each row's FansViewHolder through the view tag, and fillData writes one item into
 * it. Tapping the icon hands the row position to the delegate, which can read that item back
 * through getDatas. Avatars load through the injected ImageLoaderHelper, and the avatar's tag
 * holds the URL the row was last bound to, so a late load for a recycled row is dropped.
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
import com.belmetix.android.bean.AttentionFansListInfo;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.DisplayImageOptions;
import unnamed.ImageUrlBuilder;
import unnamed.UserHelper;

public class HRFocusAndFansAdapter extends BaseAdapter {
	/**
	 * Stays null until setDatas is called. getCount then reports zero, and getItem assumes a list
	 * has already been set.
	 */
	private List<AttentionFansListInfo> datas;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoaderHelper imageLoader;
	private HRFocusAndFansAdapterDelegate delegate;

	public void setDelegate(HRFocusAndFansAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public List<AttentionFansListInfo> getDatas() {
		return datas;
	}

	public HRFocusAndFansAdapter(Context context, DisplayImageOptions options,
			ImageLoaderHelper imageLoader) {
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	public void setDatas(List<AttentionFansListInfo> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public AttentionFansListInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FansViewHolder holder;
		// A new row is inflated and its views are looked up only once. A recycled row brings its
		// holder back through its tag, so setTag and getTag here must stay in step.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_fans_list_item, null);
			holder = new FansViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userImg);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.profile = (TextView) convertView.findViewById(R.id.tv_profile);
			holder.flag = (ImageView) convertView.findViewById(R.id.iv_flag);
			convertView.setTag(holder);
		} else {
			holder = (FansViewHolder) convertView.getTag();
		}
		fillData(holder, position);
		return convertView;
	}

	private void fillData(FansViewHolder holder, int position) {
		AttentionFansListInfo fansData = getItem(position);
		holder.nickname.setText(fansData.getNickName());
		holder.profile.setText(fansData.getSignature());

		String followFlag = fansData.getFollowFlag();
		
		// Hides the icon on the row whose user id matches the signed-in user's id. With no
		// signed-in user, the visibility is left as the recycled row had it.
		UserInfo.UserData userData = ThisApp.instance().getUserData();
		if (userData != null) {
			if (fansData.getUserIdB().equals(userData.getUserId())) {
				holder.flag.setVisibility(View.INVISIBLE);
			} else {
				holder.flag.setVisibility(View.VISIBLE);
			}
		}
		
		// Each known code picks its own drawable: "00" gives follow_on, "01" gives follow_off and
		// "02" gives follow_each. Any other value also falls back to follow_off.
		if(followFlag.equals("00")) {
			holder.flag.setImageResource(R.drawable.follow_on);
		} else if (followFlag.equals("01")) {
			holder.flag.setImageResource(R.drawable.follow_off);
		} else if (followFlag.equals("02")) {
			holder.flag.setImageResource(R.drawable.follow_each);
		} else {
			holder.flag.setImageResource(R.drawable.follow_off);
		}
		// A new listener is set on every bind, so a recycled row reports the position it shows
		// now, not the one it was first built for.
		holder.flag.setOnClickListener(new FollowClickListener(position));

		String imgUrl = getItem(position).getUserImg();
		// A null URL clears the previous binding's tag, so its late load is not applied.
		if (imgUrl != null) {
			imgUrl = ImageUrlBuilder.buildUrl(imgUrl);
			holder.avatar.setTag(imgUrl);
		} else {
			holder.avatar.setTag(null);
		}
		((RoundImageView)holder.avatar).setHr(UserHelper.isAgentType(getItem(position).getUserType(), getItem(position).getAuditFlag()));
		imageLoader.displayImage(imgUrl, holder.avatar, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (view != null)
					((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// A null bitmap shows the default head. A real bitmap is applied only while the
				// view's tag still equals the requested URI. If the row was rebound to URL B
				// before URL A finished, the tag now reads B and A's bitmap is dropped.
				if (loadedImage == null)
					((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
				else if (view.getTag() != null && view.getTag().equals(imageUri))
					((RoundImageView) view).setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	class FollowClickListener implements View.OnClickListener {
		private int position;

		public FollowClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (delegate != null)
				delegate.onFollowImgClick(position);
		}

	}

	static class FansViewHolder {
		private ImageView avatar;
		private TextView nickname;
		private TextView profile;
		private ImageView flag;
	}

	public interface HRFocusAndFansAdapterDelegate {
		public void onFollowImgClick(int position);
	}
}
