/*
 * Lists the replies under one top-level comment as single text lines with tappable nicknames. Each
 * row's text is built from the child comment, and the reply target is shown only when it is not
 * the user's own comment. Two links, one for each nickname, are then attached through LinkBuilder.
 * Link taps go to the delegate together with the row position and superPosition, the index of the
 * parent comment.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belmetix.android.R;
import com.belmetix.android.bean.CmmtListInfo.ChildCmmtListInfo;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkConsumableTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentFormatter;
import unnamed.LinkBuilder;

/**
 * 子评论 适配器
 */
public class ChildCmmtAdapter extends BaseAdapter {

	private List<ChildCmmtListInfo> datas;//数据
	private Context context;
	private ChildCmmtAdapterDelegate delegate;
	/**
	 * Compared with each child's super comment id; when they match, the row leaves out the "回复
	 * target" part.
	 */
	private String userObjectCmmtId;// 用户的评论Id，用来判断是回复谁
	/**
	 * Fixed at construction, so one adapter serves one parent comment.
	 */
	private int superPosition;// 子评论所属总评论的position，用于给点击子评论回复发送委托事件的时候用
	
	public void setUserObjectCmmtId(String userObjectCmmtId) {
		this.userObjectCmmtId = userObjectCmmtId;
	}

	public void setDelegate(ChildCmmtAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public ChildCmmtAdapter(Context context,int superPosition) {
		this.context = context;
		this.superPosition = superPosition;
	}

	public void setDatas(List<ChildCmmtListInfo> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public ChildCmmtListInfo getItem(int position) {
		// When datas is null, getCount reports 0, so no row position reaches this lookup.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildCmmtViewHolder childCmmtViewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_child_commt, null);
			childCmmtViewHolder = new ChildCmmtViewHolder();
			childCmmtViewHolder.textView = 
					(LinkConsumableTextView) convertView.findViewById(R.id.tv_child_cmmt);
			convertView.setTag(childCmmtViewHolder);
		} else {
			childCmmtViewHolder = (ChildCmmtViewHolder) convertView.getTag();
		}
		fillData(childCmmtViewHolder, position);
		return convertView;
	}

	/**
	 * 填充数据
	 * @param childCmmtViewHolder
	 * @param position
	 */
	private void fillData(ChildCmmtViewHolder childCmmtViewHolder, int position) {
		ChildCmmtListInfo childCmmtListInfo = getItem(position);
		String childCmmtContent = childCmmtListInfo.getChildCmmtContent();
		//子评论直接回复的是用户的评论
		if(childCmmtListInfo.getSuperCmmtId().equals(userObjectCmmtId)){			
			childCmmtViewHolder.textView
					.setText(childCmmtListInfo.getChildUserNickName() + ":" + " "
							+ ContentFormatter.formatContent(childCmmtContent));
			
		}else{
			childCmmtViewHolder.textView
			.setText(childCmmtListInfo.getChildUserNickName() + "回复"+ 
					childCmmtListInfo.getSuperNickName() 
					+ ":" + " "
					+ ContentFormatter.formatContent(childCmmtContent));
			
		}

		// Links are built on every bind, with the current position captured in their listeners.
		LinkBuilder.on(childCmmtViewHolder.textView).addLinks(getLinks(childCmmtListInfo,position)).build();
	}

	/**
	 * 获得2个关键词的链接
	 * @return
	 */
	private List<Link> getLinks(final ChildCmmtListInfo childCmmtListInfo, final int position) {
		List<Link> links = new ArrayList<Link>();

		// Links are keyed by nickname text, and the delegate must be set before either link is
		// tapped.
		Link childNicknameLink = new Link(childCmmtListInfo.getChildUserNickName());
		childNicknameLink.This(false);
		childNicknameLink.This(Color.parseColor("#507daf"));
		childNicknameLink.This(new Link.OnClickListener() {
			public void onClick(String clickedText) {
				// 评论的子评论的用户的用户名的点击事件
				delegate.onChildNicknameClick(position,superPosition);

			}
		});
		links.add(childNicknameLink);

		// Added in both text forms, although the direct-reply form does not contain the super
		// nickname.
		Link superNicknameLink = new Link(childCmmtListInfo.getSuperNickName());
		superNicknameLink.This(false);
		superNicknameLink.This(Color.parseColor("#507daf"));

		superNicknameLink.This(new Link.OnClickListener() {
			public void onClick(String clickedText) {
			
				delegate.onSuperNicknameClick(position,superPosition);
			}
		});
		links.add(superNicknameLink);
		return links;
	}

	static class ChildCmmtViewHolder {
		private LinkConsumableTextView textView;
	}

	public interface ChildCmmtAdapterDelegate {
		public 	void onSuperNicknameClick(int position, int superPosition);
		public void onChildNicknameClick(int position, int superPosition); 
		
	}
}
