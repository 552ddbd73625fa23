/*
 * Binds a list of AttentionFansListInfo entries to rows that show an avatar, a nickname, a
 * signature and a follow icon. The work is split across the base adapter's hooks: getConvertView
 * inflates a row, initViewHolder caches its child views in a FansViewHolder, and setContentView
 * fills that holder for one position. Avatars load through the injected ImageLoaderHelper. Taps on
 * the follow icon are passed by position to an optional delegate.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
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
import unnamed.ImageUrlBuilder;
import unnamed.UserHelper;

/**
 * Description:粉丝列表装配器 <br>
 */
public class UserFansListAdapter extends AppImgBaseAdapter<AttentionFansListInfo> {

	/**
	 * Receives the list position of a tapped follow icon. At most one delegate is held, set
	 * through setDelegate, and taps are ignored while it is null.
	 */
	public interface UserFansAdapterDelegate {

		void onFollowImgClick(int position);
	}

	public static class FansViewHolder extends ViewHolder {
		ImageView headImage;
		TextView nameText;
		TextView signatureText;
		ImageView followImage;
	}

	private UserFansAdapterDelegate delegate;
	private ImageLoaderHelper imageLoader;

	public UserFansListAdapter(List<AttentionFansListInfo> dataList,
							   Context context, ImageLoaderHelper imageLoader) {
		super(dataList, context);
		this.imageLoader = imageLoader;
	}

	public void setDelegate(UserFansAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected View getConvertView() {
		return inflater.inflate(R.layout.attentionfanslist, null);
	}

	@Override
	protected ViewHolder initViewHolder(View convertView) {
		FansViewHolder holder = new FansViewHolder();
		holder.headImage = (ImageView) convertView
				.findViewById(R.id.myattention_image);
		holder.nameText = (TextView) convertView
				.findViewById(R.id.myattention_name);
		holder.signatureText = (TextView) convertView
				.findViewById(R.id.myattention_motto);
		holder.followImage = (ImageView) convertView
				.findViewById(R.id.myattention_btn);
		return holder;
	}

	@Override
	protected void setContentView(int position, final ViewHolder vh, View currentView) {
		final AttentionFansListInfo bean = dataList.get(position);
		// The cast requires a holder built by initViewHolder. The avatar view must also be a
		// RoundImageView in the row layout, or the cast on the next line throws
		// ClassCastException.
		final FansViewHolder holder = (FansViewHolder) vh;
		holder.nameText.setText(bean.getNickName());
		holder.signatureText.setText(bean.getSignature());
		final String imgUrl = bean.getUserImg();
		((RoundImageView)holder.headImage).setHr(UserHelper.isAgentType(bean.getUserType(),bean.getAuditFlag()));
		if (imgUrl != null && imgUrl.length() > 0) {
			String url = ImageUrlBuilder.buildUrl(imgUrl);
			// The tag records which URL this recycled view now expects, so the load callbacks can
			// check that a result still belongs to this row.
			holder.headImage.setTag(url);
			imageLoader.displayImage(url, holder.headImage,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
							if (arg1 != null) {
								((RoundImageView) arg1)
										.setImageResource(R.drawable.default_circle_head);
							}
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
													  Bitmap arg2) {
							if (arg2 == null) {
								((RoundImageView) arg1)
										.setImageResource(R.drawable.default_circle_head);
							} else {
								// Shows the bitmap only when the view's tag still equals the
								// loaded URL. For example, a row bound to URL A is rebound to URL
								// B before A finishes; the tag is now B, so A's bitmap is dropped.
								if (!(arg1.getTag() == null || !arg1.getTag()
										.equals(arg0))) {

									((RoundImageView) arg1).setImageBitmap(arg2);
								}
							}

						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
		} else {
			// Clearing the tag makes any pending load for the row's previous URL fail the check
			// above, so the default head stays.
			holder.headImage.setTag(null);
			holder.headImage.setImageResource(R.drawable.default_circle_head);
		}

		// equals is called on the flag, so it must not be null. "00", "01" and "02" each pick
		// their own icon, and any other value falls back to the same icon as "01".
		String focus = bean.getFollowFlag();
		if (focus.equals("00")) {
			holder.followImage.setImageResource(R.drawable.follow_on);
		} else if (focus.equals("01")) {
			holder.followImage.setImageResource(R.drawable.follow_off);
		} else if (focus.equals("02")) {
			holder.followImage.setImageResource(R.drawable.follow_each);
		} else {
			holder.followImage.setImageResource(R.drawable.follow_off);
		}

		// Each bind sets a new listener that holds the current position, so a recycled row reports
		// the entry it now shows.
		holder.followImage.setOnClickListener(new FansFollowClickListener(position));
		UserInfo.UserData user = ThisApp.instance().getUserData();
		if(user!=null){
			// Hides the follow icon on the row of the logged-in user. INVISIBLE keeps the icon's
			// space in the layout. With no user data, visibility is not set here.
			if(bean.getUserIdB().equals(user.getUserId())){
				holder.followImage.setVisibility(View.INVISIBLE);
			}else{
				holder.followImage.setVisibility(View.VISIBLE);
			}
		}

	}

	class FansFollowClickListener implements View.OnClickListener {

		private int position;

		public FansFollowClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (delegate != null) {
				delegate.onFollowImgClick(position);
			}
		}
	}

}
