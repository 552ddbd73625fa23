/*
 * Fills a popup list of key/value maps: each row shows the map's VALUE and gets a light gray
 * background when its KEY equals the selected id, white otherwise. Row creation and reuse are left
 * to AppBaseAdapter; this class supplies the row layout, the holder and the per-row binding.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belmetix.android.R;

import java.util.List;
import java.util.Map;

public class PopupAdapter extends AppBaseAdapter<Map<String, String>> {
	
	private String selectId = "xx";
	
	public PopupAdapter(List<Map<String, String>> list, Context mcontent) {
		super(list, mcontent);
	}

	
	public String getSelectId() {
		return selectId;
	}


	/**
	 * Stores the new selection and calls notifyDataSetChanged so the visible rows are rebound and
	 * the highlight moves.
	 */
	public void setSelectId(String selectId) {
		this.selectId = selectId;
		notifyDataSetChanged();
	}


	@Override
	protected View getConvertView() {
		return inflater.inflate(R.layout.popup_item, null);
	}

	@Override
	protected ViewHolder initViewHolder(View view) {
		PopupHolder holder = new PopupHolder();
		holder.nameView = (TextView) view.findViewById(R.id.name);
		return holder;
	}

	@Override
	protected void setContentView(int position, ViewHolder viewHolder) {
		Map<String, String> map = dataList.get(position);
		PopupHolder holder = (PopupHolder) viewHolder;
		// A map with no KEY entry yields null here and is not highlighted.
		if (selectId.equals(map.get("KEY"))) {
			holder.nameView.setBackgroundColor(Color.rgb(239, 239, 239));
		} else {
			holder.nameView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		holder.nameView.setText(map.get("VALUE"));
	}

	public static class PopupHolder extends ViewHolder {
		TextView nameView;
	}
}
