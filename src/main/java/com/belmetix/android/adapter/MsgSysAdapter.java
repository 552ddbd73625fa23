/*
 * Shows system messages as rows of title, content and formatted add date. setDatas only stores the
 * list reference and does not notify observers, and getCount treats a missing list as empty.
 * getView reuses rows through a holder kept in the view tag, and fillData then overwrites all
 * three text fields, so no stale text survives recycling.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.SendMsgInfo;

import java.util.List;

import unnamed.DateFormatUtils;

public class MsgSysAdapter extends BaseAdapter
{
	private Context context;

	private List<SendMsgInfo> datas;

	public MsgSysAdapter(Context context)
	{
		this.context = context;
	}

	public void setDatas(List<SendMsgInfo> datas)
	{
		this.datas = datas;
	}

	@Override
	public int getCount()
	{
		return datas != null ? datas.size() : 0;
	}

	@Override
	public SendMsgInfo getItem(int position)
	{
		// Assumes the list is set and the position is in range; getCount keeps the ListView within
		// that range.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MsgSysViewHolder holder = null;

		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.msg_sys_item, null);

			holder = new MsgSysViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		}
		else
		{
			holder = (MsgSysViewHolder) convertView.getTag();
		}

		fillData(holder, position);

		return convertView;
	}

	private void fillData(MsgSysViewHolder holder, int position)
	{
		SendMsgInfo sendMsg = getItem(position);

		holder.title.setText(sendMsg.getTitle());
		// The add date goes through DateFormatUtils.formatDate instead of being shown raw.
		holder.time.setText(DateFormatUtils.formatDate(sendMsg.getAddDate()));
		holder.content.setText(sendMsg.getSendMessage());
	}

	static class MsgSysViewHolder
	{
		private TextView title;
		private TextView content;
		private TextView time;
	}
}
