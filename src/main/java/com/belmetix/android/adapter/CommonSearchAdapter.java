/*
 * Shows search result strings followed by one extra footer row inflated from
 * search_history_record. The footer exists only while there is at least one result.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;

import java.util.List;

/**
 * 搜索列表的adapter，末尾附加一项搜索记录
 *
 */
public class CommonSearchAdapter extends BaseAdapter{
	private List<String> datas;
	private Context context;
	
	public void setDatas(List<String> datas){
		this.datas=datas;
	}
	
	public CommonSearchAdapter(Context context){
		this.context=context;
	}

	@Override
	public int getCount() {
		// Example: 3 results give 4 rows, with position 3 as the footer. A null or empty list
		// gives 0 rows, so there is no footer.
		int count = 0;
		if(datas!=null){
		int countLenght = datas.size();
		if(countLenght > 0){
			count = countLenght+1;
		}
		}
		return count;
	}

	@Override
	public String getItem(int position) {
		// The footer position maps to an empty string.
		return position == datas.size()?"":datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The footer is inflated anew each time and carries no holder tag.
		if(position == datas.size()){
			convertView = View.inflate(context, R.layout.search_history_record, null);
		}else{
			SearchViewHolder searchViewHolder = null;
		// A recycled view is reused only when it is a LinearLayout, whose tag is then read as the
		// holder. Any other view is replaced by a freshly inflated item row.
		if(convertView != null && convertView instanceof LinearLayout){
			searchViewHolder = (SearchViewHolder)convertView.getTag();
		}else{
			searchViewHolder = new SearchViewHolder();
			convertView = View.inflate(context, R.layout.search_item, null);
			searchViewHolder.nameText=(TextView) convertView.findViewById(R.id.name);
			convertView.setTag(searchViewHolder);
		}
		fillData(searchViewHolder,position);
	 }
		return convertView;
	}

	/*
	 * 添充数据
	 */
	private void fillData(SearchViewHolder searchViewHolder, int position) {
		searchViewHolder.nameText.setText(getItem(position));

		
	}

	static class SearchViewHolder {
		private TextView nameText;
	}
}
