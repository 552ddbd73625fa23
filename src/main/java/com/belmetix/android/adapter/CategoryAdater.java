/*
 * Two-level expandable list of job categories. Each group is a CategoryPopData row styled by its
 * level field, and each child is a CategoryData taken from that group's child list. Group and
 * child rows use separate layouts with their own holders, created once and cached in the view tag,
 * and fillGroupData and fillChildData then bind the current item. Group objects and ids are just
 * indices, and the ids are reported as not stable.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.CategoryData;
import com.belmetix.android.bean.CategoryPopData;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdater extends BaseExpandableListAdapter {
	/** 数据源 */
	public List<CategoryPopData> dataList = new ArrayList<CategoryPopData>();
	/** 界面上下文 */
	public Context mContext;

	/** item对象xml解析器 */
	public LayoutInflater inflater;

	/**
	 * 构造方法
	 * 
	 * @param dataList
	 *            数据源
	 * @param mContext
	 *            界面上下文
	 */
	public CategoryAdater(List<CategoryPopData> dataList, Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.dataList = dataList;
	}

	public List<CategoryPopData> getDataList() {
		return dataList;
	}

	public void setDataList(List<CategoryPopData> dataList) {
		this.dataList = dataList;
	}

	public static class GroupViewHolder {
		ImageView topImage;
		ImageView secondImage;
		TextView nameText;
		LinearLayout contentLayout;
	}

	public static class ChildViewHolder {
		TextView nameText;
	}

	/**
	 * 返回数据项的个数
	 */
	@Override
	public int getGroupCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list is null reports zero children and so shows no child rows.
		return dataList.get(groupPosition).getChilds() == null ? 0 : dataList.get(groupPosition).getChilds().size();
	}

	/**
	 * 返回索引指向的数据项
	 */
	@Override
	public Object getGroup(int groupPosition) {
		// Returns the index itself rather than the CategoryPopData, so callers of getGroup get an
		// Integer.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).getChilds().get(childPosition);
	}

	/**
	 * 返回数据项的id 暂时返回索引
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child index is used, so children in different groups share ids; hasStableIds
		// also returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 则方法用来返回指定索引视图，在这里我们应该在设置数据的时候做一些处理，从而达到重用convertView的目的
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;

		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = inflater.inflate(R.layout.item_category, null);
			holder = new GroupViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.topImage = (ImageView) convertView.findViewById(R.id.iv_top);
			holder.secondImage = (ImageView) convertView.findViewById(R.id.iv_second);
			
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);

			convertView.setTag(holder);
		} else {

			holder = (GroupViewHolder) convertView.getTag();
		}
		fillGroupData(groupPosition, holder,isExpanded);
		return convertView;
	}

	/**
	 * Level "1" gives a grey background with the top icon shown; if the id is also "xx", the row
	 * turns white with both icons hidden. Level "2" gives a white background, and the second icon
	 * shows the expanded or collapsed arrow based on isExpanded. Any other level value changes
	 * nothing, so a recycled row keeps the look and text it last showed.
	 */
	private void fillGroupData(int groupPosition, GroupViewHolder holder,boolean isExpanded) {
		CategoryPopData data = dataList.get(groupPosition);
		// 一级分类
		if ("1".equals(data.getJobCategoryLever())) {
			holder.contentLayout.setBackgroundColor(Color.rgb(222, 222, 222));
			holder.topImage.setVisibility(View.VISIBLE);
			holder.secondImage.setVisibility(View.INVISIBLE);
			holder.nameText.setText(data.getJobCategoryInfo());
			if("xx".equals(data.getJobCategoryId())){
				holder.contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.topImage.setVisibility(View.INVISIBLE);
				holder.secondImage.setVisibility(View.INVISIBLE);
			}
		}

		// 二级分类
		if ("2".equals(data.getJobCategoryLever())) {
			holder.contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.topImage.setVisibility(View.INVISIBLE);
			holder.secondImage.setVisibility(View.VISIBLE);
			
			// isExpanded is passed in by the list on each redraw, so the arrow follows expand and
			// collapse without extra state.
			if(isExpanded){
				holder.secondImage.setImageResource(R.drawable.category_expanded_yes);
			}else{
				holder.secondImage.setImageResource(R.drawable.category_expanded_no);
			}
			holder.nameText.setText(data.getJobCategoryInfo());
		}

	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_item_category, null);
			holder = new ChildViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		} else {

			holder = (ChildViewHolder) convertView.getTag();
		}

		fillChildData(groupPosition, childPosition, holder);
		return convertView;
	}

	private void fillChildData(int groupPosition, int childPosition, ChildViewHolder holder) {
		// Every element of getChilds must be a CategoryData, or this cast throws
		// ClassCastException.
		CategoryData childData = (CategoryData) dataList.get(groupPosition).getChilds().get(childPosition);
		holder.nameText.setText(childData.getJobCategoryInfo());

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// All children are selectable, so child click listeners on the list receive taps.
		return true;
	}

}
