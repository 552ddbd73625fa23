/*
 * Binds a list of root comments, each with its own list of replies, into rows of the item_comments
 * layout. getView reuses a cached holder for each row, and fillData rebinds every view for the
 * position. When a comment has replies, fillData builds a fresh ChildCmmtAdapter for the nested
 * list, then loads the avatar through the image loader and attaches click listeners bound to the
 * position. Taps are not handled here: they go out through the two delegate interfaces with the
 * root position and the shared list, so both setters must be called before any row can be clicked.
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

public class CompcommtAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Receives write-comment taps and taps on nested replies. It is called without a null check,
	 * so it must be set before rows are clickable.
	 */
	private CompcommtAdapterDelagete delagete;
	
	/**
	 * Receives taps on a root comment's avatar or nickname. Like delagete, it needs to be set
	 * before any click.
	 */
	private CompcommtAdapterUserInfoDelagete uDelagete;

	/**
	 * setDatas stores the caller's list by reference, and callbacks pass this same list back so
	 * the receiver can index it with the reported position.
	 */
	private List<CmmtListInfoDetail> datas;

	public List<CmmtListInfoDetail> getDatas() {
		return datas;
	}

	private DisplayImageOptions options;

	/**
	 * Used only as the child adapters' delegate, and only when it implements
	 * ChildCmmtAdapter.ChildCmmtAdapterDelegate.
	 */
	private BaseLazyFragment fragment;

	private ImageLoaderHelper imageLoader;

	public void setDelagete(CompcommtAdapterDelagete delagete) {
		this.delagete = delagete;
	}
	public void setuDelagete(CompcommtAdapterUserInfoDelagete uDelagete) {
		this.uDelagete = uDelagete;
	}
	
	/**
	 * Implemented by the host to react to a tap on a root comment's avatar or nickname; position
	 * is that comment's index in datas.
	 */
	public interface CompcommtAdapterUserInfoDelagete{
		void onRootUserNickameHeadClick(int position);
	}

	public interface CompcommtAdapterDelagete {

		/**
		 * position is the root comment's row; position2 is the tapped reply's row inside that
		 * comment's nested list.
		 */
		void onItemClick(int position, int position2,
				List<CmmtListInfoDetail> datas);

		void onWriteCommtClick(int position, List<CmmtListInfoDetail> datas);

	}

	public CompcommtAdapter(Context context, DisplayImageOptions options,
			ImageLoaderHelper imageLoader, BaseLazyFragment fragment) {
		super();
		this.context = context;
		this.options = options;
		this.fragment = fragment;
		this.imageLoader = imageLoader;

	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must do that after replacing the list for
	 * the rows to refresh.
	 */
	public void setDatas(List<CmmtListInfoDetail> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list instead of failing.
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
		// Rows are inflated once and their child views cached in a holder kept as the view's tag.
		// Recycled rows reuse that holder, so fillData must reset every view it may have changed
		// for an earlier position.
		CompcommtViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_comments, null);

			viewHolder = new CompcommtViewHolder();

			viewHolder.head = (RoundImageView) convertView
					.findViewById(R.id.iv_head);

			viewHolder.name = (TextView) convertView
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
			viewHolder = (CompcommtViewHolder) convertView.getTag();
		}

		fillData(viewHolder, position);

		return convertView;
	}

	private void fillData(CompcommtViewHolder viewHolder, int position1) {

		List<ChildCmmtListInfo> cmmtData = getItem(position1).getCmmtData();

		// Hidden first so that a recycled row which showed replies for another comment does not
		// keep them when this comment has none.
		viewHolder.commentList.setVisibility(View.GONE);

		if (cmmtData.size() > 0) {
			// A new child adapter is created on every bind; it carries position1 so that child
			// callbacks can name the parent row.
			ChildCmmtAdapter adapter = new ChildCmmtAdapter(context, position1);

			// The delegate is wired only when the hosting fragment implements the child interface;
			// otherwise the nested rows get no delegate.
			if(fragment instanceof ChildCmmtAdapter.ChildCmmtAdapterDelegate){				
				adapter.setDelegate((ChildCmmtAdapter.ChildCmmtAdapterDelegate) fragment);
			}
			
			adapter.setDatas(cmmtData);

			adapter.setUserObjectCmmtId(getItem(position1).getUserObjectCmmtId());

			viewHolder.commentList.setAdapter(adapter);

			viewHolder.commentList.setVisibility(View.VISIBLE);

			UserData userData = ThisApp.instance.getUserData();
			
			// Reply taps are enabled when no user data is loaded or its ban flag is "0". For any
			// other flag the listener is cleared, so a recycled row does not keep a listener from
			// an earlier bind.
			if(userData != null){
				if(userData.getBanFlag().equals("0")){
					viewHolder.commentList.setOnItemClickListener(new onWriteCommtClick(position1));
				}else{
					viewHolder.commentList.setOnItemClickListener(null);
				}
			}else{
				viewHolder.commentList.setOnItemClickListener(new onWriteCommtClick(position1));
			}
			
			
		}

		// The name, the avatar and the write-comment area share one listener class, which tells
		// them apart by view id in onClick.
		viewHolder.name.setText(getItem(position1).getRootUserNickName());
		viewHolder.name
				.setOnClickListener(new CompcommtClickListener(position1));

		viewHolder.head
				.setOnClickListener(new CompcommtClickListener(position1));

		viewHolder.writeComment.setOnClickListener(
				new CompcommtClickListener(position1));

		// Same ban-flag rule as the reply list: the write icon shows when there is no user data or
		// the flag is "0", and is hidden otherwise. The write-comment area keeps its click
		// listener either way.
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

		viewHolder.head.setHr(UserHelper.isAgentType(
				getItem(position1).getUserType(),getItem(position1).getAuditFlag()));

		String rootUserImg = getItem(position1).getRootUserImg();

		if (rootUserImg != null && rootUserImg.length() > 0) {
			String url = ImageUrlBuilder.buildUrl(rootUserImg);

			// The URL is stored as the view's tag so that the completion callback can ignore a
			// bitmap that arrives after this row was rebound to another comment.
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

							// A null bitmap always falls back to the default head. A non-null
							// bitmap is applied only while the tag still equals the requested URI:
							// a row rebound from URL A to URL B discards A's late result.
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
			// No avatar: drop the recycled row's URL so a late load fails the tag check.
			viewHolder.head.setTag(null);
			viewHolder.head.setImageResource(R.drawable.default_circle_head);
		}
	}

	/**
	 * Created on each bind with the row position. onClick dispatches on the clicked view's id,
	 * sending the write-comment area to delagete and the avatar or name to uDelagete; other ids
	 * are ignored.
	 */
	class CompcommtClickListener implements OnClickListener {

		public int position;

		public CompcommtClickListener(int position) {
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
	 * Item listener for the nested reply list. It combines the root row captured at bind time with
	 * the index of the tapped reply.
	 */
	class onWriteCommtClick implements AdapterView.OnItemClickListener {

		public int position;

		public onWriteCommtClick(int position) {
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
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	static class CompcommtViewHolder {

		private RoundImageView head;

		private TextView name;

		private TextView datetime;

		private TextView content;

		private NoScrollListView commentList;

		private LinearLayout writeComment;
		
		private ImageView writeCommentIcon;
		
	}
}
