/*
 * Turns AppImgBaseAdapter's three-argument row hook into a two-argument one, so subclasses fill
 * rows without the row view.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * ListView数据适配器基类（不带图片）：与 {@link AppImgBaseAdapter} 相同，只是填充一行时不需要行视图。
 */
public abstract class AppBaseAdapter<T> extends AppImgBaseAdapter<T> {

	public AppBaseAdapter(List<T> dataList, Context mContext) {
		super(dataList, mContext);
	}

	/**
	 * Discards convertView and forwards only position and holder.
	 */
	@Override
	protected void setContentView(int position, ViewHolder holder, View convertView) {
		setContentView(position, holder);
	}

	/** 填充一行的数据，新建和复用的行都会调用 */
	protected abstract void setContentView(int position, ViewHolder holder);
}
