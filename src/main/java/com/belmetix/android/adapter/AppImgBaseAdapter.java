/*
 * Generic list adapter base that holds the data list and a LayoutInflater and implements the
 * view-holder pattern in getView. It leaves the row layout, holder creation and binding to three
 * abstract methods. Image options with the enterprise placeholder as both stub and failure image
 * are built for subclasses to pass to their image loader.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belmetix.android.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayImageOptions;
import unnamed.ImageOptions;

/**
 * 带图片的ListView数据适配器基类
 * 
 */
public abstract class AppImgBaseAdapter<T> extends BaseAdapter {

	/** 数据源 */
	public List<T> dataList = new ArrayList<T>();
	/** 界面上下文 */
	public Context mContext;

	/** item对象xml解析器 */
	public LayoutInflater inflater;

	/**
	 * RGB_565 uses half the bitmap memory of ARGB_8888, at the cost of transparency.
	 */
	public DisplayImageOptions options = new ImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showStubImage(R.drawable.default_enterprise)
			.showImageOnFail(R.drawable.default_enterprise)
			.build();

	/**
	 * 构造方法
	 * 
	 * @param dataList
	 *            数据源
	 * @param mContext
	 *            界面上下文
	 */
	public AppImgBaseAdapter(List<T> dataList, Context mContext) {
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
	 * 
	 */
	public static class ViewHolder {

	}

	/**
	 * 返回数据项的个数
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows, so no view is requested.
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * 返回索引指向的数据项
	 */
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * 返回数据项的id 暂时返回索引
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 则方法用来返回指定索引视图，在这里我们应该在设置数据的时候做一些处理，从而达到重用convertView的目的
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Template step: a fresh row gets its layout from getConvertView and its holder from
		// initViewHolder, and the holder is stored as the view's tag. A recycled row reads that
		// holder back. In both cases setContentView then binds the item at position.
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = getConvertView();
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setContentView(position, holder, convertView);
		return convertView;
	}

	protected abstract View getConvertView();

	protected abstract ViewHolder initViewHolder(View convertView);

	protected abstract void setContentView(int position, ViewHolder holder, final View convertView);

}
