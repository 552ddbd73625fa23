/*
 * Lets the user pick a job category from a two-level expandable list built from the stored
 * category tree and returns the choice to the caller. initData prepends a "全部" group. Selecting
 * that group or any child item sets result code 1001 with ID and JOB extras, then closes the
 * screen with a slide-back animation. The back arrow and back key close it without setting a
 * result.
 */
package com.belmetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.CategoryAdater;
import com.belmetix.android.bean.CategoryData;
import com.belmetix.android.bean.CategoryPopData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryDao;
import unnamed.ImageUrlBuilder;

public class JobSelectCategoryActivity extends BaseActivity implements
		OnClickListener {

	// -------control-----------------//
	private LinearLayout ll_left;
	private ExpandableListView expandableListView;
	private TextView title;
	private ImageView iv_left;
	// -------control-----------------//	
	private CategoryAdater adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_job_select_category);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initControl() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void initView() {
		expandableListView.setDivider(null);				
		expandableListView.setGroupIndicator(null);
		iv_left.setImageResource(R.drawable.back);
		// The default title stays unless the starting intent carries a non-empty TITLE extra.
		title.setText("期望职位选择");	
		Intent intent=getIntent();
		if(intent!=null){
			String titleStr=intent.getStringExtra("TITLE");
			if(!ImageUrlBuilder.isEmpty(titleStr)){
				title.setText(titleStr);
			}
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		CategoryDao dao=new CategoryDao(context);		
		List<CategoryPopData> dataList=dao.buildCategoryTree();
		// The "全部" group is added only when the tree has entries, so an empty tree shows an empty
		// list; its empty child list leaves it a group with nothing to expand.
		if(dataList.size()>0){
			CategoryPopData data=new CategoryPopData();
			data.setJobCategoryId("xx");
			data.setJobCategoryInfo("全部");
			data.setJobCategoryLever("1");
			data.setChilds(new ArrayList<CategoryData>());
			dataList.add(0, data);
		}
		setAdapter(dataList);
	}

	/**
	 * 设置监听事件
	 */
	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Only a group whose ID is "xx", such as the prepended "全部" entry, ends the
				// screen; returning false for the others lets the list expand or collapse them as
				// usual.
				boolean result=false;
				CategoryPopData data=(CategoryPopData) adapter.getDataList().get(groupPosition);
				if("xx".equals(data.getJobCategoryId())){
					Intent intent=new Intent();
					intent.putExtra("ID", data.getJobCategoryId());
					intent.putExtra("JOB", data.getJobCategoryInfo());
					setResult(1001,intent); 
					finish();
					overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
					result=true;
				}
				return result;
			}
		});
		expandableListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Both positions index the adapter's data: the group position picks a
				// CategoryPopData and the child position picks one of its CategoryData items.
				CategoryData data=(CategoryData) ((CategoryPopData) adapter.getDataList().get(groupPosition)).getChilds().get(childPosition);
				Intent intent=new Intent();
				intent.putExtra("ID", data.getJobCategoryId());
				intent.putExtra("JOB", data.getJobCategoryInfo());
				setResult(1001,intent); 
				finish();
				overridePendingTransition(R.anim.left_enter, R.anim.right_exit);				
				// The returned value matters little here, since the activity is already finishing.
				return false;				
			}
		});
	}

	/**
	 * 登录成功后的操作
	 */
	@Override
	protected void didLoginSuccess() {

	}

	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Builds the adapter once; later calls attach the same adapter again and swap in the new list.
	 */
	public void setAdapter(List<CategoryPopData> data){
			if(adapter==null){
				adapter=new CategoryAdater(data, context);
				expandableListView.setAdapter(adapter);
			}else{
				expandableListView.setAdapter(adapter);
				adapter.setDataList(data);
				adapter.notifyDataSetChanged();
			}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

}
