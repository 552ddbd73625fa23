package com.belmetix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView数据适配器基类（不带图片，带图片的见 {@link AppImgBaseAdapter}）
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

	/** 数据源 */
	public List<T> dataList = new ArrayList<T>();
	/** 界面上下文 */
	public Context mContext;

	/** item对象xml解析器 */
	public LayoutInflater inflater;

	/**
	 * @param dataList
	 *            数据源
	 * @param mContext
	 *            界面上下文
	 */
	public AppBaseAdapter(List<T> dataList, Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.dataList = dataList;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	/**
	 * 子类扩展的ViewHolder基类
	 */
	public static class ViewHolder {

	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when there is nothing to recycle; the holder travels in the view's tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getConvertView();
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setContentView(position, holder);
		return convertView;
	}

	/** 创建一行的视图 */
	protected abstract View getConvertView();

	/** 查找一行中的控件 */
	protected abstract ViewHolder initViewHolder(View convertView);

	/** 填充一行的数据，新建和复用的行都会调用 */
	protected abstract void setContentView(int position, ViewHolder holder);

}
