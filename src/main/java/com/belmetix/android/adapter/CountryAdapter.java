/*
 * Lists locations in a popup. The row whose id matches selectId gets a light gray background and
 * every other row gets white.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.LocationData;

import java.util.List;

public class CountryAdapter extends AppBaseAdapter<LocationData> {

	public CountryAdapter(List<LocationData> list, Context context) {
		super(list, context);
	}

	/**
	 * Starts at a fixed placeholder until setSelectId replaces it; it is compared against each
	 * row's location id on every bind.
	 */
	private String selectId = "xx";

	public String getSelectId() {
		return selectId;
	}

	/**
	 * Calls notifyDataSetChanged so that every visible row re-evaluates its highlight at once.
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
	protected ViewHolder initViewHolder(View contentView) {

		CountryViewHolder holder = new CountryViewHolder();

		holder.name = (TextView) contentView.findViewById(R.id.name);

		return holder;

	}

	@Override
	protected void setContentView(int position, ViewHolder holder) {
		LocationData bean = dataList.get(position);

		CountryViewHolder phHolder = (CountryViewHolder) holder;

		// selectId is the receiver of equals, so a null location id simply gives a white row.
		if (selectId.equals(bean.getLocationId())) {
			phHolder.name.setBackgroundColor(Color.rgb(239, 239, 239));
		} else {
			phHolder.name.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		}

		phHolder.name.setText(bean.getLocationName());

	}

	public static class CountryViewHolder extends ViewHolder {
		TextView name;
	}

}
