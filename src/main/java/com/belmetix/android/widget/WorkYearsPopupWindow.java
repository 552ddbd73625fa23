/*
 * A full-screen popup that lists work-experience options from WorkYearLoader and puts an "all" row
 * at the top when any options were loaded. The constructor inflates the layout, fills the list in
 * initView, then wires touch and click handling in setListener. Tapping a row passes that row's
 * KEY and VALUE to the callback set through setmPopupClickdListener.
 */
package com.belmetix.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.adapter.PopupAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.WorkYearLoader;
import unnamed.TwoValueCallback;

@SuppressLint("ViewConstructor")
public class WorkYearsPopupWindow extends PopupWindow {

	private Activity context;
	private View mainView;
	private TwoValueCallback mPopupClickdListener;
	private PopupAdapter adapter;
	private ListView listview;
	private TextView tv_empty;
	private LinearLayout ll_content;


	public WorkYearsPopupWindow(Activity context) {
		super(context);
		this.context = context;

		this.mainView = LayoutInflater.from(context).inflate(R.layout.popup_salary, null);
		setContentView(mainView);

		//设置宽度为全屏
		setWidth(LayoutParams.MATCH_PARENT);

		//设置长度为全屏
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_bg)));
		// initView must run before setListener because the listeners read ll_content and listview,
		// which initView assigns.
		initView();
		setListener();
	}

	private void initView(){
		ll_content = (LinearLayout)mainView.findViewById(R.id.ll_content);
		listview = (ListView)mainView.findViewById(R.id.listview);
		tv_empty = (TextView)mainView.findViewById(R.id.tv_empty);
		tv_empty.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "工作经验"));
		// With no rows, the ListView shows tv_empty in their place.
		listview.setEmptyView(tv_empty);
		List<Map<String, String>> list = new WorkYearLoader(context).loadList();
		// The "all" row is added only when entries were loaded, so an empty result still shows the
		// empty message rather than a lone "all" row.
		if(list.size()>0){
			// "全部" (all) entry at the top of the list
			Map<String, String> map = new HashMap<String, String>();
			map.put("KEY", "xx");
			map.put("VALUE", "全部");
			list.add(0, map);
		}
		setSalaryAdapter(list);
	}
	
	private void setListener() {
		// a tap released below the content area closes the popup
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// For example, if the content bottom is 600, a release at y 750 closes the popup
				// and one at y 400 does not.
				int height = ll_content.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on mainView.
				return true;
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mPopupClickdListener != null){
					// position indexes the adapter's current data, so with the "all" row present,
					// position 0 yields key "xx".
					Map<String, String> map = (Map<String, String>) adapter.getDataList().get(position);
					mPopupClickdListener.onSelected(map.get("KEY"), map.get("VALUE"));
				}
			}
		});
	}
	
	public void setmPopupClickdListener(TwoValueCallback mCallbackListener) {
		this.mPopupClickdListener = mCallbackListener;
	}

	public void setSalaryAdapter(List<Map<String, String>> list){
		// The first call creates the adapter; later calls reattach the same adapter and swap in
		// the new list.
		if(null == adapter){
			adapter = new PopupAdapter(list, context);
			listview.setAdapter(adapter);
		}else{
			listview.setAdapter(adapter);
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
		}
	}

	public void setSelectId(String id){
		// The adapter is created during construction, so this works at any time after the
		// constructor returns.
		adapter.setSelectId(id);
	}
}
