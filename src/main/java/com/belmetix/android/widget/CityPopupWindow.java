/*
 * Shows a full-screen, two-list location picker. The left list holds provinces from LocationDao,
 * with two added entries, "xx" (全部) and "hot" (热门城市), at its head. Tapping "xx" empties the right
 * list and reports that entry to the TwoValueCallback. Tapping any other left entry marks it
 * selected and loads its cities into the right list, and tapping a city reports that city.
 * Releasing a touch below the content area dismisses the window.
 */
package com.belmetix.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belmetix.android.R;
import com.belmetix.android.adapter.CityAdapter;
import com.belmetix.android.adapter.CountryAdapter;
import com.belmetix.android.bean.LocationData;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocationDao;
import unnamed.TwoValueCallback;

/** 
 * 弹框方式实现城市列表
 */  
@SuppressLint("ViewConstructor")
public class CityPopupWindow extends PopupWindow {  
      
    private Activity context;  
    private View mainView;
    private LinearLayout ll_content;
    private ListView country_listview, city_listview;
    private TwoValueCallback mPopupClickdListener;
    private CountryAdapter countryAdapter;
    private CityAdapter cityAdapter;

    public CityPopupWindow(Activity context) {
        super(context);  
        this.context = context;  
        mainView = LayoutInflater.from(context).inflate(R.layout.popup_city, null);
        setContentView(mainView);  
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
        // The window fills the screen, so dismissal comes from mainView's touch listener rather
        // than from outside-touch handling.
        setFocusable(false);
        setOutsideTouchable(false);  
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_bg)));  
        // initView must run first because setListener attaches listeners to the list views it
        // looks up.
        initView();
        setListener();
    }

	private void initView() {
		ll_content = (LinearLayout) mainView.findViewById(R.id.ll_content);
		country_listview = (ListView) mainView.findViewById(R.id.country_listview);
		city_listview = (ListView) mainView.findViewById(R.id.city_listview);
		// Only the country adapter is built here; cityAdapter stays null until setCityAdapter is
		// first called.
		setCountryAdapter(getCountryData());
	}
	
	private void setListener() {
		country_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes the adapter's current list, where position 0 is "xx" and position 1
				// is "hot".
				LocationData locationData = (LocationData) countryAdapter.getDataList().get(pos);
				if("xx".equals(locationData.getLocationId())) {
					List<LocationData> newCountryDatas = new ArrayList<LocationData>();
					setCityAdapter(newCountryDatas);
					// 全部-->清空城市列表并通知监听器
					if(mPopupClickdListener != null) {
						mPopupClickdListener.onSelected(locationData.getLocationId(), locationData.getLocationName());
					}
				} else {
					// This branch also takes "hot", which getCityData routes to the hot-city query
					// instead of a province lookup.
					countryAdapter.setSelectId(locationData.getLocationId());
					List<LocationData> newCountryDatas = getCityData(locationData.getLocationId());
					setCityAdapter(newCountryDatas);
				}
			}
		});
		
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if(mPopupClickdListener != null) {
					// The city is read only inside the null check, so with no listener set a city
					// tap does nothing.
					LocationData locationData = (LocationData) cityAdapter.getDataList().get(pos);
					mPopupClickdListener.onSelected(locationData.getLocationId(), locationData.getLocationName());
				}
			}
		});
        
        // 点击内容区域下方时关闭
        mainView.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                // A release whose y is greater than ll_content's bottom edge dismisses the window;
                // with a bottom of 800, a release at 900 dismisses it and one at 700 does not.
                int contentTop = ll_content.getBottom();
                int curY = (int)event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP && curY > contentTop) {
                    dismiss();  
                }
                // Returning true consumes every touch on mainView, including ones that do not
                // dismiss.
                return true;  
            }  
        });  
	}
	
	/**
	 * 外部设置popupwindow监听器
	 * @param listener
	 */
	public void setmPopupClickdListener(TwoValueCallback listener) {
		mPopupClickdListener = listener;
	}
	
	/**
	 * The first call creates the adapter; later calls reuse it, swap its list and notify, so the
	 * selection state kept in the adapter survives.
	 */
	public void setCountryAdapter(List<LocationData> countryDatas) {
		if(countryAdapter == null) {
			countryAdapter = new CountryAdapter(countryDatas, context);
			country_listview.setAdapter(countryAdapter);
		} else {
			country_listview.setAdapter(countryAdapter);
			countryAdapter.setDataList(countryDatas);
			countryAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * An empty list clears the city pane, which is how the "xx" entry resets it.
	 */
	public void setCityAdapter(List<LocationData> cityDatas) {
		if(cityAdapter == null) {
			cityAdapter = new CityAdapter(cityDatas, context);
			city_listview.setAdapter(cityAdapter);
		} else {
			city_listview.setAdapter(cityAdapter);
			cityAdapter.setDataList(cityDatas);
			cityAdapter.notifyDataSetChanged();
		}
	}
	
	public void setSelectCountryId(String id) {
		countryAdapter.setSelectId(id);
	}
	
	public void setSelectCityId(String id) {
		cityAdapter.setSelectId(id);
	}
	
	/**
	 * The DAO's list is changed in place, so it must accept add; inserting at 0 and then at 1
	 * yields 全部, 热门城市, then the provinces.
	 */
	public List<LocationData> getCountryData() {
		List<LocationData> countryDatas =  new LocationDao(context).getProvinces();
		
		LocationData allData = new LocationData();
		allData.setLocationId("xx");
		allData.setLocationName("全部");
		
		LocationData hotData = new LocationData();
		hotData.setLocationId("hot");
		hotData.setLocationName("热门城市");
		
		// 头部加上"全部" "热门城市"
		countryDatas.add(0, allData);
		countryDatas.add(1, hotData);
		return countryDatas;
	}
	
	public List<LocationData> getHotCityData() {
		return new LocationDao(context).getHotCityLocations();
	}
	
	/**
	 * Any id other than "hot" is passed on as a province id.
	 */
	public List<LocationData> getCityData(String locationId) {
		if("hot".equals(locationId))
			return getHotCityData();
		else
			return new LocationDao(context).getCitiesByProvince(locationId);
	}
}
