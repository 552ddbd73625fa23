/*
 * Binds root comments and their nested replies into item_comments rows, using HRChildCommtAdapter
 * for the replies. getView caches each row's views in a holder, and fillData rebinds every view
 * for the position. All taps go out through delagete or uDelagete, carrying the row position and
 * the shared list. Two details differ from an instanceof-guarded flow: the hosting fragment is
 * cast directly to the child delegate, and avatar paths are trimmed before the emptiness check.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.CmmtListInfo.ChildCmmtListInfo;
import com.belmetix.android.bean.CmmtListInfo.CmmtListInfoDetail;
import com.belmetix.android.bean.UserInfo.UserData;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.NoScrollListView;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.DateFormatUtils;
import unnamed.ImageUrlBuilder;
import unnamed.ContentFormatter;
import unnamed.UserHelper;
import unnamed.DisplayImageOptions;
import unnamed.ImageLoaderHelper;

public class HRCommtAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Receives write-comment taps and reply taps. It is not null-checked, so it must be set before
	 * rows are clickable.
	 */
	private HRCommtAdapterDelagete delagete;
	
	/**
	 * Receives avatar and nickname taps, with the same requirement to be set before any click.
	 */
	private HRCommtAdapterUserInfoDelagete uDelagete;

	/**
	 * Stored by reference through setDatas and handed back unchanged in callbacks, so positions
	 * index this same list.
	 */
	private List<CmmtListInfoDetail> datas;

	public List<CmmtListInfoDetail> getDatas() {
		return datas;
	}

	private DisplayImageOptions options;

	private BaseLazyFragment fragment;

	private ImageLoaderHelper imageLoader;

	
	public void setuDelagete(HRCommtAdapterUserInfoDelagete uDelagete) {
		this.uDelagete = uDelagete;
	}

	public void setDelagete(HRCommtAdapterDelagete delagete) {
		this.delagete = delagete;
	}

	public HRCommtAdapter(Context context, DisplayImageOptions options,
			ImageLoaderHelper imageLoader, BaseLazyFragment fragment) {
		super();
		this.context = context;
		this.options = options;
		this.fragment = fragment;
		this.imageLoader = imageLoader;

	}

	/**
	 * Does not refresh the view; the caller must call notifyDataSetChanged after replacing the
	 * list.
	 */
	public void setDatas(List<CmmtListInfoDetail> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public CmmtListInfoDetail getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no convertView; otherwise the holder is read
		// back from the tag and every view is rebound for the new position.
		HRCommtViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_comments, null);

			viewHolder = new HRCommtViewHolder();

			viewHolder.head = (RoundImageView) convertView
					.findViewById(R.id.iv_head);

			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.btn_name);

			viewHolder.datetime = (TextView) convertView
					.findViewById(R.id.tv_datetime);

			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_comments);

			viewHolder.writeComment = (LinearLayout) convertView
					.findViewById(R.id.ll_write_comment);
			viewHolder.writeCommentIcon = (ImageView) convertView
					.findViewById(R.id.iv_write_comment);

			viewHolder.commentList = (NoScrollListView) convertView
					.findViewById(R.id.listview_discuss);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HRCommtViewHolder) convertView.getTag();
		}

		fillData(viewHolder, position);

		return convertView;
	}

	private void fillData(HRCommtViewHolder viewHolder, int position1) {

		List<ChildCmmtListInfo> cmmtData = getItem(position1).getCmmtData();

		// Reset before the branch so that a recycled row which showed replies does not keep them
		// for a comment without any.
		viewHolder.commentList.setVisibility(View.GONE);

		if (cmmtData.size() > 0) {
			HRChildCommtAdapter adapter = new HRChildCommtAdapter(context,position1);

			// The cast is unconditional, so whenever any comment has replies, the hosting fragment
			// must implement HRChildCommtAdapter.ChildCommtAdapterDelegate, or this line throws
			// ClassCastException.
			adapter.setDelegate((HRChildCommtAdapter.ChildCommtAdapterDelegate) fragment);

			adapter.setDatas(cmmtData);
			
			// Lets the child adapter choose between the direct-reply line format and the reply-to
			// format.
			adapter.setUserObjectCmmtId(getItem(position1).getUserObjectCmmtId());

			viewHolder.commentList.setAdapter(adapter);

			viewHolder.commentList.setVisibility(View.VISIBLE);

			UserData userData = ThisApp.instance.getUserData();
			
			// Reply taps are allowed when there is no user data or the ban flag is "0". Any other
			// flag clears the listener, so stale listeners from earlier binds are dropped.
			if(userData != null){
				if(userData.getBanFlag().equals("0")){
					viewHolder.commentList.setOnItemClickListener(new MyItemClickListener(position1));
				}else{
					viewHolder.commentList.setOnItemClickListener(null);
				}
			}else{
				viewHolder.commentList.setOnItemClickListener(new MyItemClickListener(position1));
			}
			
			
		}

		viewHolder.nickname.setText(getItem(position1).getRootUserNickName());
		// A new listener instance per view per bind keeps the captured position in step with the
		// row's current item.
		viewHolder.nickname.setOnClickListener(new HRCommtClickListener(position1));
		
		viewHolder.head.setOnClickListener(new HRCommtClickListener(position1));
		
		viewHolder.head.setHr(UserHelper.isAgentType(
				getItem(position1).getUserType(),getItem(position1).getAuditFlag()));
		
		viewHolder.writeComment.setOnClickListener(new HRCommtClickListener(position1));

		// The write icon follows the same ban-flag rule. The write-comment area stays clickable
		// even when the icon is hidden.
		UserData userData = ThisApp.instance.getUserData();
		if(userData != null){
			if(userData.getBanFlag().equals("0")){
				viewHolder.writeCommentIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.writeCommentIcon.setVisibility(View.GONE);
			}
		}else{
			viewHolder.writeCommentIcon.setVisibility(View.VISIBLE);
		}
		
		String rootAddTime = getItem(position1).getRootAddTime();

		if (rootAddTime != null)
			viewHolder.datetime.setText(DateFormatUtils.formatTime(rootAddTime));

		String rootCmmtContent = getItem(position1).getRootCmmtContent();

		viewHolder.content.setText(ContentFormatter.formatContent(rootCmmtContent));

		String rootUserImg = getItem(position1).getRootUserImg();
		// Trimmed first so that a path of only whitespace, such as two spaces, counts as empty and
		// shows the default head instead of being built into a URL.
		if (rootUserImg != null)
			rootUserImg = rootUserImg.trim();

		if (rootUserImg != null && rootUserImg.length() > 0) {
			String url = ImageUrlBuilder.buildUrl(rootUserImg);

			// Tagging the view with the URL lets onLoadingComplete reject a bitmap for a URL this
			// row no longer shows.
			viewHolder.head.setTag(url);

			imageLoader.displayImage(url, viewHolder.head, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

							if (view != null) {
								((ImageView) view)
										.setImageResource(R.drawable.default_circle_head);
							}

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							// A null bitmap always shows the default head. A loaded bitmap is set
							// only if the tag still matches the URI, so after a row moves from URL
							// A to URL B, A's late result is dropped.
							if (loadedImage == null)
								((RoundImageView) view)
										.setImageResource(R.drawable.default_circle_head);
							else if (view.getTag() != null
									&& view.getTag().equals(imageUri)) {
								((RoundImageView) view)
										.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		} else {
			// Clearing the tag makes any late bitmap from this row's previous URL fail the tag
			// comparison.
			viewHolder.head.setTag(null);
			viewHolder.head.setImageResource(R.drawable.default_circle_head);
		}
	}

	/**
	 * Holds the row position from bind time. onClick switches on the view id: the write area goes
	 * to delagete, the avatar and nickname go to uDelagete, and other ids do nothing.
	 */
	class HRCommtClickListener implements OnClickListener {

		public int position;

		public HRCommtClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_write_comment:
				delagete.onWriteCommtClick(position, datas);
				break;
				
			case R.id.iv_head:
				uDelagete.onRootUserNickameHeadClick(position);
				break;
				
			case R.id.btn_name:				
				uDelagete.onRootUserNickameHeadClick(position);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Reports a reply tap as the root position captured at bind time plus position2, the reply's
	 * index within the nested list.
	 */
	class MyItemClickListener implements AdapterView.OnItemClickListener {

		public int position;

		public MyItemClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position2, long id) {

			delagete.onItemClick(position, position2, datas);

		}

	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is inflated.
	 */
	static class HRCommtViewHolder {

		private RoundImageView head;

		private TextView nickname;

		private TextView datetime;

		private TextView content;

		private NoScrollListView commentList;

		public LinearLayout writeComment;
		
		private ImageView writeCommentIcon;
		
	}
	
	/**
	 * position is the root comment's row and position2 the tapped reply's row; datas is the
	 * adapter's current list.
	 */
	public interface HRCommtAdapterDelagete {

		void onItemClick(int position, int position2,
				List<CmmtListInfoDetail> datas);

		void onWriteCommtClick(int position, List<CmmtListInfoDetail> datas);

	}

	/**
	 * Implemented by the host to respond to taps on a root comment's avatar or nickname.
	 */
	public interface HRCommtAdapterUserInfoDelagete{
		void onRootUserNickameHeadClick(int position);
	}
}
