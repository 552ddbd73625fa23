/*
 * Binds the child comments of one root comment to rows of linkable text. fillData builds each line
 * from the commenter's nickname, the replied-to nickname and the formatted content. LinkBuilder
 * then turns both nicknames into colored links whose clicks report the row position to the
 * delegate. The root id set with setRootCmmtId decides which text form a row uses, so it should be
 * set before the list is shown.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belmetix.android.R;
import com.belmetix.android.bean.MsgCmmtDetailInfo.MsgChildCmmtDetaildata;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkConsumableTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentFormatter;
import unnamed.LinkBuilder;

public class MsgChildCmmtAdapter extends BaseAdapter {
	private List<MsgChildCmmtDetaildata> datas;
	private Context context;
	/**
	 * Compared with each item's parent comment id. While it is null, every row uses the reply
	 * form.
	 */
	private String rootCmmtId;
	private ChildCmmtAdapterDelegate delegate;


	public void setRootCmmtId(String rootCmmtId) {
		this.rootCmmtId = rootCmmtId;
	}

	public void setDelegate(ChildCmmtAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public MsgChildCmmtAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<MsgChildCmmtDetaildata> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public MsgChildCmmtDetaildata getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_child_commt, null);
			holder = new CommentViewHolder();
			holder.comment = (LinkConsumableTextView)convertView.findViewById(R.id.tv_child_cmmt);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		fillData(holder, position);
		return convertView;
	}

	/**
	 * Builds two fresh links on every bind, one for each nickname. Each is configured through This
	 * with false and with the same parsed color. Each captures the position, so the delegate
	 * learns which row was tapped.
	 */
	private List<Link> getLinks(final MsgChildCmmtDetaildata msgChildCmmtDetaildata, final int position) {
			List<Link> links = new ArrayList<Link>();
			Link child = new Link(msgChildCmmtDetaildata.getChildNickName());
			child.This(false);
			child.This(Color.parseColor("#507daf"));
			child.setOnClickListener(new Link.OnClickListener() {

				@Override
				public void onClick(String clickedText) {
					delegate.onChildNicknameClick(position);
					
				}
			});
			links.add(child);
			
			Link supper = new Link(msgChildCmmtDetaildata.getSuperNickname());
			supper.This(false);
			supper.This(Color.parseColor("#507daf"));
			supper.setOnClickListener(new Link.OnClickListener() {

				@Override
				public void onClick(String clickedText) {
					delegate.onSuperNicknameClick(position);
					
				}
			});
			links.add(supper);
		return links;
	}

	private void fillData(CommentViewHolder holder, int position) {
		MsgChildCmmtDetaildata msgChildCmmtDetaildata = getItem(position);

		String childCmmtContent = msgChildCmmtDetaildata.getChildCmmtContent();
		// A comment whose parent is the root itself reads nickname, colon, content. Any other
		// comment reads the child nickname, a fixed connector, the parent nickname, then colon and
		// content. So child A answering B's reply with "hi" gives A, the connector, B and then ":
		// hi".
		if (msgChildCmmtDetaildata.getSuperCmmtId().equals(rootCmmtId)) {
			holder.comment
			.setText(msgChildCmmtDetaildata.getChildNickName() + ":" + " " + ContentFormatter.formatContent(childCmmtContent));
		} else {
			holder.comment
					.setText(msgChildCmmtDetaildata.getChildNickName() + "回复" + msgChildCmmtDetaildata.getSuperNickname() +":" + " " + ContentFormatter.formatContent(childCmmtContent));
		}
		LinkBuilder.on(holder.comment)
		.addLinks(getLinks(msgChildCmmtDetaildata, position))
		.build();
	}

	static class CommentViewHolder {
		LinkConsumableTextView comment;
	}
	
	public interface ChildCmmtAdapterDelegate {
		public void onChildNicknameClick(int position);
		public void onSuperNicknameClick(int position);
	}
}
