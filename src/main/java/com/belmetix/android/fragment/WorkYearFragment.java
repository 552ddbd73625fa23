/*
 * Shows a drag-to-resize selection panel that lists work-experience options. It reports the KEY
 * and VALUE of the tapped row to a registered TwoValueCallback. onActivityCreated runs
 * initControl, initView, initData and setListener in that order, so views are looked up before
 * text, data and listeners are applied to them. Dragging the handle changes the list height
 * between 0 and 380 dip. An upward release, or a release below the panel, sends the
 * "internet.hide.all.select.fragment.action" broadcast, and showing the fragment again restores
 * the full height.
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
import unnamed.TwoValueCallback;
import unnamed.WorkYearLoader;

public class WorkYearFragment extends Fragment implements View.OnTouchListener{
	
	protected View contentView;
	protected Context context;
	
	private LinearLayout ll_content;
	private LinearLayout ll_handler;
	private ListView listview;
	private TextView tv_empty;
	
	/**
	 * Receives the KEY and VALUE of the tapped row; while it is null, item clicks do nothing.
	 */
	private TwoValueCallback mPopupClickdListener;
	private PopupAdapter adapter;
	
	/**
	 * startY is the raw Y of the last ACTION_DOWN; distanceY is the signed offset from it at the
	 * latest ACTION_MOVE, reset to 0 on each press.
	 */
	private int startY;
	private int distanceY;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.popup_salary, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before the init steps because findViewById and initControl dereference both fields.
		context = getActivity();
		contentView = getView();
		this.initControl();
		this.initView();
		this.initData();
		this.setListener();
	}
	
	protected void initControl() {
		ll_handler = (LinearLayout) this.findViewById(R.id.ll_handler);
		ll_content = (LinearLayout) this.findViewById(R.id.ll_content);
		listview = (ListView) findViewById(R.id.listview);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		contentView.setBackgroundColor(context.getResources().getColor(R.color.popup_bg));
	}

	protected void initView() {
		String emptyTip = "抱歉，没有查询到相关XXX的信息。";
		// Fills the XXX placeholder of the template with the work-experience label; setEmptyView
		// then shows this text whenever the adapter has no rows.
		tv_empty.setText(emptyTip.replace("XXX", "工作经验"));
		listview.setEmptyView(tv_empty);
	}

	protected void initData() {
		List<Map<String, String>> list = new WorkYearLoader(context).getWorkYears();
		// The "全部" row with key "xx" is prepended only when the loader returned entries, so an
		// empty result keeps the empty view instead of a lone catch-all row; three loaded entries
		// become four, with "全部" at position 0.
		if(list.size() > 0){
			Map<String, String> map = new HashMap<String, String>();
			map.put("KEY", "xx");
			map.put("VALUE", "全部");
			list.add(0, map);
		}
		this.setSalaryAdapter(list);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the panel is shown again the list goes back to 380 dip, whatever height an
		// earlier drag left it at.
		if(!hidden){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview.getLayoutParams();
			params.height = DensityUtil.dip2px(context, 380.0F);
			listview.setLayoutParams(params);
		}
	}

	protected void setListener() {
		ll_handler.setOnTouchListener(this);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release whose Y lies below the bottom edge of ll_content asks all selection
				// panels to hide; returning true consumes every touch on the root so it never
				// reaches views behind it.
				int h = ll_content.getBottom();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y > h){
					    Intent intent = new Intent();
				        intent.setAction("internet.hide.all.select.fragment.action");
				        context.sendBroadcast(intent);
					}
				}
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mPopupClickdListener != null){
					// The position indexes the adapter's data list directly, so position 0 is the
					// prepended "全部" row when one exists.
					Map<String, String> map = adapter.getDataList().get(position);
					mPopupClickdListener.onSelected(map.get("KEY"), map.get("VALUE"));
				}
			}
		});
	}

	public void setmPopupClickdListener(TwoValueCallback mPopupClickdListener) {
		this.mPopupClickdListener = mPopupClickdListener;
	}

	/**
	 * The first call creates the adapter and binds it; later calls reuse the same adapter, swap in
	 * the new list and notify it so the rows redraw.
	 */
	public void setSalaryAdapter(List<Map<String, String>> list){
		if(this.adapter == null){
			this.adapter = new PopupAdapter(list, context);
			listview.setAdapter(this.adapter);
		}else{
			listview.setAdapter(this.adapter);
			this.adapter.setDataList(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Needs the adapter, which exists only after initData has run from onActivityCreated; calling
	 * earlier throws a NullPointerException.
	 */
	public void setSelectId(String id){
		this.adapter.setSelectId(id);
	}
	
	protected View findViewById(int id){
		return contentView.findViewById(id);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getRawY();
			distanceY = 0;
			break;
		case MotionEvent.ACTION_UP:
			// A negative distanceY means the finger ended above where it went down, which closes
			// the panel; any other release snaps the list back to the full 380 dip.
			if(distanceY < 0){
				Intent intent = new Intent();
			    intent.setAction("internet.hide.all.select.fragment.action");
			    context.sendBroadcast(intent);
			}else{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview.getLayoutParams();
				params.height = DensityUtil.dip2px(context, 380.0F);
				listview.setLayoutParams(params);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Height changes by the movement since the previous MOVE, not the total offset: if
			// distanceY was -30 and is now -50, the height shrinks by 20 px.
			int lastDistanceY = distanceY;
			distanceY = (int) (event.getRawY() - startY);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview.getLayoutParams();
			params.height += distanceY - lastDistanceY;
			// Clamps the dragged height: anything above 380 dip becomes 380 dip, and anything
			// under 0.1 dip becomes 0, so the list never gets a negative height.
			if(DensityUtil.px2dip(context, params.height) > 380){
				params.height = DensityUtil.dip2px(context, 380.0F);
			}
			if(DensityUtil.px2dip(context, params.height) < 0.1){
				params.height = DensityUtil.dip2px(context, 0.0F);
			}
			listview.setLayoutParams(params);
			break;
		default:
			break;
		}
		
		// Returning true keeps the MOVE and UP events of the gesture coming to this listener.
		return true;
	}
	
}
