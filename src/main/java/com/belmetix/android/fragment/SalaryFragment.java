/*
 * Shows a salary filter popup: once the activity exists it binds its views, sets the empty-list
 * text and background, loads salary key/value maps (with an "all" row first when there is any
 * data) and wires its listeners. Tapping a row passes that row's KEY and VALUE to the callback set
 * through setmPopupClickdListener. Dragging the handle resizes the list between 0 and 380dp.
 * Releasing after an upward drag, or tapping below the content, broadcasts the hide action. startY
 * and distanceY carry the drag state from one touch event to the next.
 */
package com.belmetix.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.adapter.PopupAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil;
import unnamed.SalaryDao;
import unnamed.TwoValueCallback;

/**
 * 薪资筛选
 */
public class SalaryFragment extends Fragment implements View.OnTouchListener {
	/** Activity */
	protected Context context;
	private TwoValueCallback mPopupClickdListener;
	protected View contentView;
	private LinearLayout ll_handler;
	private LinearLayout ll_content;
	private ListView listview;
	private PopupAdapter adapter;
	/** 列表数据为空时显示的view */
	private TextView tv_empty;
	/**
	 * Raw screen Y of the last ACTION_DOWN on the handle; distanceY is the offset from it at the
	 * latest move and is reset to 0 on each down.
	 */
	private int startY;
	private int distanceY;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_salary, container, false);

		return view;
	}

	/** Activity实列化完毕之后再执行此方法生产界面 */
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// context and contentView must be set before the init steps, because findViewById and the
		// resource lookups read them; initControl runs first because the later steps use the views
		// it finds.
		context = getActivity();
		contentView = getView();
		initControl();
		initView();
		initData();
		setListener();
	}

	/** 初始化控件 */
	protected void initControl() {
		ll_handler = (LinearLayout) findViewById(R.id.ll_handler);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		listview = (ListView) findViewById(R.id.listview);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listview
					.getLayoutParams();
			// Each time the popup is shown again, the list returns to its full 380dp height,
			// undoing any shrink left by an earlier drag.
			layoutParams.height = DensityUtil.dp2px(context, 380);
			listview.setLayoutParams(layoutParams);
		}
	}

	/** 初始化界面 */
	protected void initView() {

		tv_empty.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "薪资"));
		listview.setEmptyView(tv_empty);

		contentView.setBackgroundColor(context.getResources().getColor(
				R.color.popup_bg));
	}

	/** 初始化数据 */
	protected void initData() {
		SalaryDao d = new SalaryDao(context);
		List<Map<String, String>> mapList = d.getSalaries();
		// The "all" row is added only when there is data, so an empty result leaves the list empty
		// and the empty view is shown.
		if (mapList.size() > 0) {
			Map<String, String> mapAll = new HashMap<String, String>();
			mapAll.put("KEY", "xx");
			mapAll.put("VALUE", "全部");
			mapList.add(0, mapAll);
		}
		setSalaryAdapter(mapList);
	}

	/** 设置监听器 */
	protected void setListener() {
		ll_handler.setOnTouchListener(this);

		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release below the bottom of ll_content counts as a tap outside the popup;
				// returning true consumes every event, so touches do not reach views underneath.
				int height = ll_content.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						Intent intent = new Intent();
						intent.setAction("internet.hide.all.select.fragment.action");
						context.sendBroadcast(intent);
					}
				}
				return true;
			}
		});

		// 列表单击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mPopupClickdListener != null) {
					// The list has no header, so position indexes the adapter data directly.
					Map<String, String> map = adapter.getDataList().get(
							position);
					mPopupClickdListener.onSelected(map.get("KEY"),
							map.get("VALUE"));
				}
			}
		});
	}
	
	public void setmPopupClickdListener(TwoValueCallback mPopupClickdListener) {
		this.mPopupClickdListener = mPopupClickdListener;
	}

	public void setSalaryAdapter(List<Map<String, String>> list) {
		// The first call creates the adapter; later calls reuse it and only swap the data.
		if (adapter == null) {
			adapter = new PopupAdapter(list, context);
			listview.setAdapter(adapter);
		} else {
			listview.setAdapter(adapter);
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
		}
	}

	public void setSelectId(String selectId) {
		// Must be called after initData, because the adapter is created there.
		adapter.setSelectId(selectId);
	}

	/** 自定义控件赋值View */
	protected View findViewById(int id) {
		return contentView.findViewById(id);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getRawY();
			distanceY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset is measured from the ACTION_DOWN point, and only its change since the
			// previous move is added. The height is then kept between 0 and 380dp.
			int lastDistanceY = distanceY;
			distanceY = (int) (event.getRawY() - startY);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listview
					.getLayoutParams();
			// Only the change since the previous move is applied. Example: down at raw Y 500, then
			// moves at 480 and 470 give distanceY -20 then -30, so the height changes by -20 then
			// -10, 30px less in total.
			layoutParams.height += distanceY - lastDistanceY;
			if (DensityUtil.px2dp(context, layoutParams.height) > 380) {
				layoutParams.height = DensityUtil.dp2px(context, 380);
			}

			// Heights that convert to less than 0.1dp are set to exactly 0 so the list cannot go
			// negative.
			if (DensityUtil.px2dp(context, layoutParams.height) < 0.1) {
				layoutParams.height = DensityUtil.dp2px(context, 0);
			}
			listview.setLayoutParams(layoutParams);
			break;
		case MotionEvent.ACTION_UP:
			// A net upward drag closes the popup; a downward drag, or none at all, snaps the list
			// back to 380dp.
			if (distanceY < 0) {
				Intent intent = new Intent();
				intent.setAction("internet.hide.all.select.fragment.action");
				context.sendBroadcast(intent);
			} else {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listview
						.getLayoutParams();
				lp.height = DensityUtil.dp2px(context, 380);
				listview.setLayoutParams(lp);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
