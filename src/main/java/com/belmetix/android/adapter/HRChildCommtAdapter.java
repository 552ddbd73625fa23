/*
 * Renders the replies under one root comment, one text line per reply. The replier's nickname, and
 * for replies to other replies the replied-to nickname, become colored clickable links. The
 * parent's position is fixed at construction, userObjectCmmtId selects the line format, and link
 * taps report both the reply's index and the parent's index to the delegate.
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

public class HRChildCommtAdapter extends BaseAdapter {

	
	/**
	 * Index of the root comment in the outer list. It is passed back with every link click so the
	 * host can locate both levels.
	 */
	private int superPosition;
	
	private Context context;

	private List<ChildCmmtListInfo> datas;

	private ChildCommtAdapterDelegate delegate;
	
	/**
	 * When a reply's super comment id equals this id, the line is written as a direct reply with
	 * no replied-to name.
	 */
	private String userObjectCmmtId;
	
	public void setUserObjectCmmtId(String userObjectCmmtId) {
		this.userObjectCmmtId = userObjectCmmtId;
	}

	public void setDelegate(ChildCommtAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public interface ChildCommtAdapterDelegate {
		void onChildNicknameClick(int position, int position1);

		void onSuperNicknameClick(int position, int position1);
	}

	public HRChildCommtAdapter(Context context, int superPosition) {
		super();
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
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildCommtViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_child_commt, null);

			viewHolder = new ChildCommtViewHolder();

			viewHolder.content = (LinkConsumableTextView) convertView.findViewById(R.id.tv_child_cmmt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildCommtViewHolder) convertView.getTag();
		}
		
		fillData(viewHolder, position);

		return convertView;
	}
	
	private void fillData(ChildCommtViewHolder viewHolder, int position) {
		
		ChildCmmtListInfo item = getItem(position);
		
		String childCmmtContent = item.getChildCmmtContent();
		
		// getSuperCmmtId is the receiver, so each reply must carry a non-null super id. If
		// userObjectCmmtId was never set, the test is false and the reply-to form is used:
		// nickname A answering B reads A, the reply marker, B, a colon, a space, then the
		// formatted content.
		if(item.getSuperCmmtId().equals(userObjectCmmtId)){
			viewHolder.content.setText(item.getChildUserNickName()+":"+" "+ContentFormatter.formatContent(childCmmtContent));
		}else{			
			viewHolder.content.setText(item.getChildUserNickName()+"回复"+item.getSuperNickName()+":"+" "+
					ContentFormatter.formatContent(childCmmtContent));
		}
		
		// Links are rebuilt on every bind because the nicknames differ from row to row. Each Link
		// is built from a nickname string, so it is located in the line by that text.
		LinkBuilder.on(viewHolder.content)
		.addLinks(getLinks(item,position)).build();
	}
	
	/**
	 * The final parameters are captured by both click listeners, which ties each link to this
	 * row's position and this adapter's superPosition.
	 */
	private List<Link> getLinks(final ChildCmmtListInfo info,final int position){
		List<Link> links = new ArrayList<Link>();
		
		Link link_1 = new Link(info.getChildUserNickName());
        
        link_1.setUnderlined(false);
        link_1.setTextColor(Color.parseColor("#507daf"));
        link_1.setOnClickListener(new Link.OnClickListener() {
            public void onClick(String clickedText) {
            	
            	// delegate is called without a null check, so setDelegate must run before any link
            	// can be tapped.
            	delegate.onChildNicknameClick(position,superPosition);
            	
            }
        });
        
        links.add(link_1);
        
        Link link_2 = new Link(info.getSuperNickName());
    	
        link_2.setUnderlined(false);
        link_2.setTextColor(Color.parseColor("#507daf"));
        link_2.setOnClickListener(new Link.OnClickListener() {
            public void onClick(String clickedText) {
            	
            	delegate.onSuperNicknameClick(position,superPosition);
            }
        });

        links.add(link_2);
        
		return links;
	}

	/**
	 * Holds the single text view so that recycled rows skip findViewById.
	 */
	static class ChildCommtViewHolder {

		private LinkConsumableTextView content;
	}

}
