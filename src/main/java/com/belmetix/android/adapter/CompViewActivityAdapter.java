/*
 * Adapter for a horizontal tab strip with one row per title. The title TextView is cached in a
 * TabViewHolder, and the row at selectIndex is marked selected so state-based drawables can
 * highlight it.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmetix.android.R;

/**
 * 横向tab滚动条的适配器
 *
 */
public class CompViewActivityAdapter extends BaseAdapter {
		
	private String[] mTitles;
	private Context mContext;
	/**
	 * -1 means no tab is selected, because no position equals it.
	 */
	private int selectIndex=-1;
	private LayoutInflater mInflater;

	public CompViewActivityAdapter(Context context,String[] mTitles) {
		this.mContext=context;
		this.mTitles=mTitles;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the title.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 TabViewHolder holder ;
	        //当列表第一次显示或列表滚动时，将复用缓冲信息，而不再创建新的视图项
	        if(convertView == null){//如果缓冲中为空，则重新创建
	            holder=new TabViewHolder();
	            convertView=mInflater.inflate(R.layout.horizontal_list_item, null);//获得一个视图对象
	            holder.titleText=(TextView) convertView.findViewById(R.id.text_list_item);
	            convertView.setTag(holder);//把holder设置到convertView的标签
	        }else {
	            holder=(TabViewHolder) convertView.getTag();//获得convertView的标签，赋予holder
	        }
	        // Set on every bind, both true and false, so a recycled view that was selected is
	        // cleared when it shows another position.
	        if(position==selectIndex){
	            convertView.setSelected(true);
	        }else{
	            convertView.setSelected(false);
	        }
	        
	        holder.titleText.setText(mTitles[position]);
	        return convertView;
	}
	
	/**
	 * Only stores the index; call notifyDataSetChanged afterwards so the rows redraw with the new
	 * selection.
	 */
	public void setSelectIndex(int i){
        selectIndex=i;
    }
	
	//内部用一个holder对象来存放文本
    static class TabViewHolder {
       private TextView titleText;

       /**
        * Private, yet usable by the outer adapter because it is a nested class.
        */
       private TabViewHolder() {}
    }
}
