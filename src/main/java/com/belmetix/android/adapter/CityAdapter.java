/*
 * Popup list of cities built on AppBaseAdapter. It inflates popup_item rows, caches the name
 * TextView in a CityViewHolder, and highlights the row whose location id equals selectId.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.LocationData;

import java.util.List;

/**
 * 地区弹出popup城市显示
 */
public class CityAdapter extends AppBaseAdapter<LocationData> {

	private String selectId = "xx";

	public String getSelectId() {
		return selectId;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
		// Redraws the list at once so the highlight moves to the new selection. selectId must not
		// be null, since setContentView calls equals on it.
		this.notifyDataSetChanged();
	}

	public static class CityViewHolder extends ViewHolder {

		TextView nameText;
	}

	public CityAdapter(List<LocationData> dataList, Context mContext) {
		super(dataList, mContext);

	}

	@Override
	protected View getConvertView() {
		return inflater.inflate(R.layout.popup_item, null);
	}

	@Override
	protected ViewHolder initViewHolder(View convertView) {
		CityViewHolder ho = new CityViewHolder();
		ho.nameText = (TextView) (convertView.findViewById(R.id.name));
		return ho;

	}

	@Override
	protected void setContentView(int position, ViewHolder holder) {
		LocationData locationData = dataList.get(position);
		CityViewHolder h = (CityViewHolder) holder;
		// The selected row is white and every other row is light grey (239, 239, 239); a null
		// location id never matches.
		if (selectId.equals(locationData.getLocationId())) {
			h.nameText.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			h.nameText.setBackgroundColor(Color.rgb(239,239,239));
		}

		h.nameText.setText(locationData.getLocationName());
	}

}
