/*
 * Binds follow and fan list entries to rows with a round avatar, nickname, signature and a follow
 * button. AppImgBaseAdapter supplies the list, inflater and image options; initViewHolder caches
 * the four views and setContentView fills them on each bind. The avatar url goes into the image
 * view's tag so that a late download for a rebound row is ignored. The follow button's image
 * follows the entry's follow flag, and clicks reach the UserAttentionAdapterDelegate with the row
 * position.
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

public class UserAttentionListAdapter extends AppImgBaseAdapter<AttentionFansListInfo> {
	/**
	 * Receives follow button clicks; it stays null until setDelegate is called, and clicks are
	 * ignored until then.
	 */
	private UserAttentionAdapterDelegate delegate;
	private ImageLoaderHelper imageLoader;

	public void setDelegate(UserAttentionAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public UserAttentionListAdapter(List<AttentionFansListInfo> list, Context mcontent, ImageLoaderHelper imageLoader) {
		super(list, mcontent);
		this.imageLoader = imageLoader;
	}

	@Override
	protected View getConvertView() {
		return inflater.inflate(R.layout.attentionfanslist, null);
	}

	@Override
	protected ViewHolder initViewHolder(View view) {
		UserAttentionHolder holder = new UserAttentionHolder();
		holder.avatarView = (ImageView) view.findViewById(R.id.myattention_image);
		holder.nameView = (TextView) view.findViewById(R.id.myattention_name);
		holder.signatureView = (TextView) view.findViewById(R.id.myattention_motto);
		holder.followButton = (ImageView) view.findViewById(R.id.myattention_btn);
		return holder;
	}

	@Override
	protected void setContentView(int position, ViewHolder viewHolder, View view) {
		AttentionFansListInfo info = dataList.get(position);
		
		UserAttentionHolder holder = (UserAttentionHolder) viewHolder;

		holder.nameView.setText(info.getNickName());
		holder.signatureView.setText(info.getSignature());
		String imgUrl = info.getUserImg();

		((RoundImageView) holder.avatarView).setHr(UserHelper.isAgentType(info.getUserType(), info.getAuditFlag()));

		// Only a non-null, non-empty path is expanded and loaded. Otherwise the tag is cleared and
		// the default round head is shown, so a download still running for the reused view fails
		// the tag check.
		if (imgUrl != null && imgUrl.length() > 0) {
			imgUrl = ImageUrlBuilder.buildImageUrl(imgUrl);
			holder.avatarView.setTag(imgUrl);
			imageLoader.displayImage(imgUrl, holder.avatarView, options,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					if (view != null) {
						((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap bitmap) {
					// A null bitmap shows the default round head; a real one is applied only while
					// the tag still equals the requested uri.
					if (bitmap == null) {
						((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
					} else if (view.getTag() != null&& view.getTag().equals(imageUri)) {
						((RoundImageView) view).setImageBitmap(bitmap);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			holder.avatarView.setTag(null);
			holder.avatarView.setImageResource(R.drawable.default_circle_head);
		}
		String flag = info.getFollowFlag();
		// Flag "00" shows follow_on, "01" follow_off and "02" follow_each; any other value falls
		// back to follow_off.
		if (flag.equals("00")) {
			holder.followButton.setImageResource(R.drawable.follow_on);
		} else if (flag.equals("01")) {
			holder.followButton.setImageResource(R.drawable.follow_off);
		} else if (flag.equals("02")) {
			holder.followButton.setImageResource(R.drawable.follow_each);
		}else{
			holder.followButton.setImageResource(R.drawable.follow_off);
		}
		
		// Each bind sets a new listener carrying this row's position, replacing the one set for
		// the row's previous position.
		holder.followButton.setOnClickListener(new FollowClickListener(position));
		
		// Hide the follow button on the current user's own entry
		UserInfo.UserData user = ThisApp.instance().getUserData();
		// With no user data the visibility is left as it was. Otherwise the button is hidden only
		// when the entry's userIdB equals the current user id, and shown again for every other
		// entry.
		if(user != null){
			if( info.getUserIdB().equals(user.getUserId()) ){
				holder.followButton.setVisibility(View.INVISIBLE);
			}else{
				holder.followButton.setVisibility(View.VISIBLE);
			}
		}
		
	}

	public static class UserAttentionHolder extends ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView signatureView;
		ImageView followButton;
	}
	
	/**
	 * Click listener tied to one row position; it forwards that position to the delegate when one
	 * is set.
	 */
	class FollowClickListener implements View.OnClickListener{

		private int position;
		
		public FollowClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if(delegate != null){
				delegate.onFollowImgClick(position);
			}
		}
	}
	
	/**
	 * Callback for follow button clicks; it receives the row position in the adapter's data list.
	 */
	public interface UserAttentionAdapterDelegate{
		public void onFollowImgClick(int position);
	}
}
