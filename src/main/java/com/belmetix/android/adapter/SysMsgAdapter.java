/*
 * Supplies rows for a list of message entries held in datas, and getCount returns 0 until a list
 * is set. getView inflates the row layout once, keeps a SysMsgHolder in its tag for reuse, and
 * hands each bind to fillData. The context, image options and ImageLoaderHelper come from the
 * constructor.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belmetix.android.R;
import com.belmetix.android.bean.MsgHrRetInfo;

import java.util.List;

import unnamed.DisplayImageOptions;
import unnamed.ImageLoaderHelper;

public class SysMsgAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private List<MsgHrRetInfo.MsgHrRetInfoData> datas;
	private ImageLoaderHelper imageLoader;
	
	public SysMsgAdapter(Context context, DisplayImageOptions options, ImageLoaderHelper imageLoader) {
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	/**
	 * Swaps the list without notifying, so the new data shows only after the caller refreshes the
	 * view.
	 */
	public void setDatas(List<MsgHrRetInfo.MsgHrRetInfoData> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public MsgHrRetInfo.MsgHrRetInfoData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SysMsgHolder holder = null;
		// A new row is inflated and tagged with a fresh holder; a reused row gets back the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_hr_ret_item, null);
			holder = new SysMsgHolder();
			convertView.setTag(holder);
		} else {
			holder = (SysMsgHolder) convertView.getTag();
		}
		fillData(holder, position);
		return convertView;
	}
	
	private void fillData(SysMsgHolder holder, int position) {
		
	}

	static class SysMsgHolder {
		
	}
}
