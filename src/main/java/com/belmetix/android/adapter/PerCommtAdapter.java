/*
 * Binds top-level comments, each with an avatar, nickname, time, formatted text and an optional
 * nested list of child comments. fillData builds a new ChildCmmtAdapter for each row that has
 * replies and uses the hosting fragment as that adapter's delegate; cmmtPerEnable switches
 * reply-on-click behaviour. Taps on the avatar or name go to the user-info delegate. Taps on the
 * write-comment area or on a nested reply go to the comment delegate with the row position and the
 * whole list. Avatars load asynchronously and are applied only while the view's tag still holds
 * the requested URL.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.CmmtListInfo.ChildCmmtListInfo;
import com.belmetix.android.bean.CmmtListInfo.CmmtListInfoDetail;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.NoScrollListView;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.ContentFormatter;
import unnamed.DateFormatUtils;
import unnamed.DisplayImageOptions;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.UserHelper;

public class PerCommtAdapter extends BaseAdapter
{
	private Context context;

	private List<CmmtListInfoDetail> datas;

	private DisplayImageOptions options;

	/**
	 * Receives write-comment and nested-reply taps; both listeners call it without a null check,
	 * so it must be set first.
	 */
	private PerCommtAdapterDelagete delagete;
	/**
	 * Receives avatar and name taps and must be set before those views can be clicked.
	 */
	private PerCommtAdapterUserInfoDelagete uDelagete;

	private ImageLoaderHelper imageLoader;
	/**
	 * Must implement ChildCmmtAdapter.ChildCmmtAdapterDelegate, because fillData casts it to that
	 * type for every row with replies.
	 */
	private BaseLazyFragment fragment;
	
	/**
	 * When true, the write-comment icon is shown and tapping a nested reply is reported; when
	 * false, both are off.
	 */
	private boolean cmmtPerEnable;
	
	public void setCmmtPerEnable(boolean cmmtPerEnable)
	{
		this.cmmtPerEnable = cmmtPerEnable;
	}
	
	public List<CmmtListInfoDetail> getDatas(){
		return datas;
	}

	public void setuDelagete(PerCommtAdapterUserInfoDelagete uDelagete)
	{
		this.uDelagete = uDelagete;
	}

	public void setDelagete(PerCommtAdapterDelagete delagete)
	{
		this.delagete = delagete;
	}

	public PerCommtAdapter(Context context, DisplayImageOptions options, ImageLoaderHelper imageLoader,BaseLazyFragment fragment)
	{
		this.context = context;
		this.options = options;
		this.fragment = fragment;
		this.imageLoader = imageLoader;
	}

	public void setDatas(List<CmmtListInfoDetail> datas)
	{
		this.datas = datas;
	}

	@Override
	public int getCount()
	{
		return datas != null ? datas.size() : 0;
	}

	@Override
	public CmmtListInfoDetail getItem(int position)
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
		PerCommtViewHolder holder = null;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_comments, null);
			holder = new PerCommtViewHolder();
			holder.head = (RoundImageView) convertView
					.findViewById(R.id.iv_head);
			holder.name = (TextView) convertView.findViewById(R.id.btn_name);
			holder.datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_comments);
			holder.writeCommentIcon = (ImageView) convertView
					.findViewById(R.id.iv_write_comment);
			holder.writeCommentLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_write_comment);
			holder.commentList = (NoScrollListView) convertView
					.findViewById(R.id.listview_discuss);
			convertView.setTag(holder);

		}
		else
		{
			holder = (PerCommtViewHolder) convertView.getTag();
		}
		fillData(holder, position);
		return convertView;
	}

	private void fillData(PerCommtViewHolder holder, int position)
	{
		CmmtListInfoDetail data = getItem(position);

		List<ChildCmmtListInfo> cmmtData = data.getCmmtData();

		// Hidden first so that a recycled row which showed replies does not keep them when this
		// comment has none; getCmmtData must return a non-null list.
		holder.commentList.setVisibility(View.GONE);

		if (cmmtData.size() > 0)
		{
			// The child adapter is given this row's position and the root comment id, which ties
			// each nested item back to its parent.
			ChildCmmtAdapter adapter = new ChildCmmtAdapter(context, position);
			adapter.setDelegate((ChildCmmtAdapter.ChildCmmtAdapterDelegate) fragment); // 强转为父类型+代理设置
			adapter.setDatas(cmmtData);
			adapter.setUserObjectCmmtId(data.getUserObjectCmmtId());
			holder.commentList.setAdapter(adapter);
			holder.commentList.setVisibility(View.VISIBLE);
			
			
			// 基于评论人创建子评论时
			if (cmmtPerEnable)
			{
				// Set again on every bind, or cleared to null, because the nested list view is
				// reused across rows.
				holder.commentList.setOnItemClickListener(new MyItemClickListener(
						position));
			}
			else
			{
				holder.commentList.setOnItemClickListener(null);
			}
		}

		// 评论-人(正对评论人)点击
		holder.name.setText(data.getRootUserNickName());
		holder.name.setOnClickListener(new ClickListener(position));

		// 头像-(正对评论人)点击
		holder.head.setOnClickListener(new ClickListener(position));
		// setHr receives UserHelper.isAgentType of the row's user type and audit flag, recomputed
		// for each row.
		holder.head.setHr(UserHelper.isAgentType(data.getUserType(), data
				.getAuditFlag()));

		// 整体子视图-(正对评论人)点击
		holder.writeCommentLayout.setOnClickListener(new ClickListener(position));

		// 基于评论人创建子评论时
		if (cmmtPerEnable)
		{
			holder.writeCommentIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.writeCommentIcon.setVisibility(View.GONE);
		}

		String addTime = data.getRootAddTime();

		// A null add time leaves the datetime text as it was.
		if (addTime != null)
		{
			holder.datetime.setText(DateFormatUtils.formatDateTime(addTime));
		}

		String content = data.getRootCmmtContent();
		holder.comment.setText(ContentFormatter.formatContent(content));

		String headUrl = data.getRootUserImg();
		// The tag and image are reset before any load, so a reused row shows the default head and
		// not a previous user's. A null or empty URL stops here with that default.
		holder.head.setTag(null);
		holder.head.setImageResource(R.drawable.default_circle_head);
		if (headUrl != null)
		{
			if (headUrl.length() > 0)
			{
				headUrl = ImageUrlBuilder.buildImageUrl(headUrl);
				holder.head.setTag(headUrl);
				imageLoader.display(headUrl, holder.head, options,
						new ImageLoadingListener()
						{

							@Override
							public void onLoadingStarted(String imageUri,
									View view)
							{
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason)
							{
								if (view != null)
								{
									((ImageView) view)
											.setImageResource(R.drawable.default_circle_head);
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage)
							{

								if (loadedImage == null)
								{
									((RoundImageView) view)
											.setImageResource(R.drawable.default_circle_head);
									return;
								}

								// Guards against a late result for a row that has since been
								// rebound: only a view whose tag still equals the loaded URL gets
								// the bitmap.
								if (view.getTag() != null
										&& view.getTag().equals(imageUri))
								{
									((RoundImageView) view)
											.setImageBitmap(loadedImage);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view)
							{
							}
						});
			}
		}
	}

	static class PerCommtViewHolder
	{
		private RoundImageView head;
		private TextView name;
		private TextView datetime;
		private TextView comment;

		private ImageView writeCommentIcon;
		private LinearLayout writeCommentLayout;

		private NoScrollListView commentList;
	}

	/**
	 * 自定义监听接口
	 * 
	 */
	public interface PerCommtAdapterDelagete
	{
		public void onWriteCommtClick(int position,
				List<CmmtListInfoDetail> datas);

		public void onItemClick(int position, int index,
				List<CmmtListInfoDetail> datas);
	}

	public interface PerCommtAdapterUserInfoDelagete
	{
		public void onRootUserNickameHeadClick(int position);
	}

	// 创建子评论
	class ClickListener implements View.OnClickListener
	{
		public int position;

		public ClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View view)
		{
			// Avatar and name share one branch to the user-info delegate; the write-comment area
			// goes to the comment delegate with the full data list.
			switch (view.getId())
			{
			case R.id.iv_head:
			case R.id.btn_name:
				uDelagete.onRootUserNickameHeadClick(position);// 人+头像
				break;
			case R.id.ll_write_comment:
				delagete.onWriteCommtClick(position, datas);// 子
				break;
			default:
				break;
			}

		}
	}

	// 点击某个评论创建子评论时
	class MyItemClickListener implements AdapterView.OnItemClickListener
	{
		public int position;

		public MyItemClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3)
		{
			// index代表选择的是第几个item
			delagete.onItemClick(position, index, datas);
		}

	}

}
