/*
 * Shows an array of titles as a row of items, with at most one marked as selected. getView reuses
 * a TitleViewHolder through the view tag, writes the title at the position and sets the row's
 * selected state from selectIndex.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmetix.android.R;

public class HorizontalListViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private String[] mTitles;
    /**
     * -1 matches no position, so no item starts out selected.
     */
    private int selectIndex = -1;

    public HorizontalListViewAdapter(Context context, String[] mTitles) {
        this.mContext = context;
        this.mTitles = mTitles;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       TitleViewHolder holder;
        if (convertView == null) {
            holder = new TitleViewHolder();
            convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
            holder.title  = (TextView) convertView.findViewById(R.id.text_list_item);
            convertView.setTag(holder);
        } else {
            holder  = (TitleViewHolder) convertView.getTag();
        }
       // Both branches are needed, because a recycled row may still carry the selection from its
       // previous position.
       if(position == selectIndex){
		   convertView.setSelected(true);
	   }else{
		   convertView.setSelected(false);
	   }
       holder.title.setText(mTitles[position]);
        return convertView;
    }

    /**
     * Only stores the index. Rows change only when they are next bound, so the list has to be
     * redrawn to show the new selection.
     */
    public void setSelectIndex(int i){
    	selectIndex = i;
    }
    
 
    static class TitleViewHolder{
        private TextView title;
    }

}
