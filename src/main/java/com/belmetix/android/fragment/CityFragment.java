/*
 * Shows a region picker with a province list and a city list, both read through LocationDao.
 * onActivityCreated runs view lookup, background colour, province loading and listener setup in
 * that order, since each step uses fields the earlier one fills. Choosing a province fills the
 * city list, while choosing a city or the all entry hands its id and name to the TwoValueCallback.
 * Dragging the handle resizes the list area between 0 and 380 dp. An upward release, or a tap
 * below the content, broadcasts an action asking for the picker to be hidden.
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

import com.belmetix.android.R;
import com.belmetix.android.adapter.CityAdapter;
import com.belmetix.android.adapter.CountryAdapter;
import com.belmetix.android.bean.LocationData;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.LocationDao;
import unnamed.TwoValueCallback;

public class CityFragment extends Fragment implements View.OnTouchListener {
	/** 上下文 */
	protected Context context;
	/** 内容视图 */
	protected View contentView;
	/** 城市和国家的列表 */
	private ListView country_listview,  city_listview;
	/** 适配器 */
	private CountryAdapter countryAdapter;
	private CityAdapter cityAdapter;
	/** 隐藏的触发的layout */
	private LinearLayout ll_list_content;
	/** 该layout是 ll_list_content的子view,内容区域*/
	private LinearLayout ll_content;
	/** 该layout是ll_list_content的子view,用于触发手势的区域*/
	private LinearLayout ll_handler;
	/** 回调  */
	private TwoValueCallback mPopupClickdListener;
	/**
	 * Raw screen Y of the finger at ACTION_DOWN on the handle; drag offsets are measured from it.
	 */
	private int startY;
	/**
	 * y方向距离，-:向上滑动 ， +:向下滑动
	 */
	private int distanceY;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.popup_city, container, false);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context and contentView must be set first: initControl looks views up through
		// contentView, and the later steps use the views and context it leaves behind.
		context = getActivity();
		contentView = getView();
		initControl();
		initView();
		initData();
		setListener();
	}
	
	protected void initControl() {
		ll_list_content = (LinearLayout) findViewById(R.id.ll_list_content);
		ll_handler = (LinearLayout) findViewById(R.id.ll_handler);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		country_listview = (ListView) findViewById(R.id.country_listview);
		city_listview = (ListView) findViewById(R.id.city_listview);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Whenever the fragment is shown again, the list area goes back to its full 380 dp,
			// undoing any shrink left by an earlier drag.
			android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)ll_list_content.getLayoutParams();
			layoutParams.height = DensityUtil.dpToPx(context, 380) ;
			ll_list_content.setLayoutParams(layoutParams);
		}
	}
	protected void initView() {
		contentView.setBackgroundColor(context.getResources().getColor(R.color.popup_bg));
	}
	
	protected void initData() {
		List<LocationData> countryList = getCountryData();
		setCountryAdapter(countryList);
	}
	
	protected void setListener() {
		ll_handler.setOnTouchListener(this);
		
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// The position indexes the adapter's list as given, so index 0 is the all entry
				// and index 1 the hot-cities entry added by getCountryData.
				LocationData data = (LocationData)countryAdapter.getDataList().get(pos);
				
				// The all entry has no cities, so the city list is emptied and the choice is
				// reported straight away.
				if("xx".equals(data.getLocationId())){
					List<LocationData> results = new ArrayList<LocationData>();
					setCityAdapter(results);
					//选择全部
					if(mPopupClickdListener != null){
						mPopupClickdListener.onSelected(data.getLocationId(), data.getLocationName());
					}
				}else{
					//加载该省的城市
					countryAdapter.setSelectId(data.getLocationId());
					// For "hot" this yields the hot-city list instead of a province lookup.
					List<LocationData> sdata = getCityData(data.getLocationId());
					setCityAdapter(sdata);
				}
			}
			
		};
		country_listview.setOnItemClickListener(clickListener);
		
		AdapterView.OnItemClickListener clickListener2 = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// A city is reported only when a callback is set; with none, the click does
				// nothing.
				if(mPopupClickdListener != null){
					LocationData data = (LocationData)cityAdapter.getDataList().get(pos);
					mPopupClickdListener.onSelected(data.getLocationId(), data.getLocationName());
				}
			}
			
		};
		city_listview.setOnItemClickListener(clickListener2);
		
		contentView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Positions are in contentView's coordinates, so a release below the content's
				// bottom edge asks for the picker to be hidden.
				int contentBottom = ll_content.getBottom();//内容区域底部边界
				int y=(int) e.getY();
				
				if (e.getAction() == MotionEvent.ACTION_UP) {
					//手指在内容区域下方抬起
					if (y>contentBottom) {
						//隐藏自己
						Intent intent = new Intent();
						intent.setAction("internet.hide.all.select.fragment.action");
						context.sendBroadcast(intent);
					} 
				}
				// Returning true consumes every touch on contentView, which is what lets it
				// receive the later ACTION_UP.
				return true;
			}
			
		});
	}
	/**
	 * 设置位置选择回调接口
	 * @param popupClickListener
	 */
	public void setmPopupClickdListener(TwoValueCallback popupClickListener){
		mPopupClickdListener = popupClickListener;
	}
	/**
	 * 设置国家
	 * @param list
	 */
	public void setCountryAdapter(List<LocationData> list ){
		// The first call creates the adapter; later calls reattach the same adapter and swap in
		// the new list.
		if(countryAdapter == null){
			countryAdapter = new CountryAdapter(list, context);
			country_listview.setAdapter(countryAdapter);
		}else{
			country_listview.setAdapter(countryAdapter);
			countryAdapter.setDataList(list);
			countryAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 设置城市
	 * @param list
	 */
	public void setCityAdapter(List<LocationData> list ){
		// Same create-once, then replace-data pattern as setCountryAdapter; an empty list clears
		// the city column.
		if(cityAdapter == null){
			cityAdapter = new CityAdapter(list, context);
			city_listview.setAdapter(cityAdapter);
		}else{
			city_listview.setAdapter(cityAdapter);
			cityAdapter.setDataList(list);
			cityAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 设置国家的选中位置
	 * @param id
	 */
	public void setSelectCountryId(String id){
		// countryAdapter exists only after initData has run, so this must follow
		// onActivityCreated.
		countryAdapter.setSelectId(id);
	}
	/**
	 * 设置城市选中的位置
	 * @param id
	 */
	public void setSelectCityId(String id){
		// cityAdapter is created by the first setCityAdapter call, which comes from the first
		// province click, so this needs that call to have happened.
		cityAdapter.setSelectId(id);
	}
	/**
	 * 获取国家数据
	 * @return
	 */
	public List<LocationData> getCountryData() {
		LocationDao locationDao = new LocationDao(this.context);
		List<LocationData> list = locationDao.getProvinces();
		LocationData data = new LocationData();
		data.setLocationId("xx");
		data.setLocationName("全部");
		
		LocationData data2 = new LocationData();
		data2.setLocationId("hot");
		data2.setLocationName("热门城市");
		
		// The two added entries go in front of the DAO list, so provinces start at index 2; for
		// example, three provinces give a five-row list.
		list.add(0, data);
		list.add(1, data2);
		
		
		return list;
	}
	/**
	 * 获取热门城市
	 * @return
	 */
	public List<LocationData> getHotCityData() {
		LocationDao locationDao = new LocationDao(this.context);
		List<LocationData> list = locationDao.getHotCityLocations();
		return list;
	}
	/**
	 * 获取某一国家的城市信息
	 * @param id
	 * @return
	 */
	public List<LocationData> getCityData(String id) {
		if("hot".equals(id)){
			return getHotCityData();
		}else{
			LocationDao locationDao = new LocationDao(this.context);
			List<LocationData> list = locationDao.getCitiesByProvince(id);
			return list;
		}
	}
	
	/**
	 * 获取view
	 *@param rid
	 */
	protected View findViewById(int rid) {
		return this.contentView.findViewById(rid);
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		switch (event.getAction()) {
		//手指落下
		case MotionEvent.ACTION_DOWN:
			// Resetting distanceY makes each drag start from zero, so a release with no move
			// counts as non-negative and restores the full height.
			startY = (int) event.getRawY();
			distanceY = 0;
			break;
		//手指移动
		case MotionEvent.ACTION_MOVE:
			// The offset is measured from ACTION_DOWN, and only its change since the previous move
			// is added to the height. For example, moves at -20px and then -30px shrink the height
			// by 30px in total.
			int offset = (int) (event.getRawY() - startY);
			int lastDistanceY = distanceY;
			distanceY = offset;
			android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)ll_list_content.getLayoutParams();
			layoutParams.height += distanceY - lastDistanceY;
			// Clamps the height to the range 0 to 380 dp; anything under 0.1 dp, including a
			// negative height after a long upward drag, becomes 0.
			if(DensityUtil.pxToDp(context, layoutParams.height) > 380){
				 layoutParams.height = DensityUtil.dpToPx(context, 380);
			}
			if(DensityUtil.pxToDp(context, layoutParams.height) < 0.1){
				layoutParams.height = DensityUtil.dpToPx(context, 0);
			}
			ll_list_content.setLayoutParams(layoutParams);
			break;
		//手指抬起
		case MotionEvent.ACTION_UP:
			//如果距离为负，说明是向上移动
			if (distanceY<0) {
				//隐藏自己
				Intent intent = new Intent();
				// Reached when the last move ended above the starting point; distanceY is the
				// offset of that move, not of the release, so with ACTION_DOWN at 500 px and a
				// last move at 470 px it is -30 and the picker is hidden.
				intent.setAction("internet.hide.all.select.fragment.action");
				context.sendBroadcast(intent);
			} else {
				//恢复原来状态
				android.widget.LinearLayout.LayoutParams layoutParams2 = (android.widget.LinearLayout.LayoutParams)ll_list_content.getLayoutParams();
				// A downward or zero net drag snaps the list back to full height instead of hiding
				// it.
				layoutParams2.height = DensityUtil.dpToPx(context, 380) ;
				ll_list_content.setLayoutParams(layoutParams2);
			}
			break;
		default:
			break;
		}
		// Returning true keeps the handle receiving the whole gesture.
		return true;
	}
 
	
}
