/*
 * Bottom-anchored two-wheel picker for a province and a city, backed by location lists from
 * LocationDao. Calls must follow this order: create, then setSelected (plus optional setTitle and
 * setListener), then show. create inflates the views and builds the dialog, and setSelected loads
 * both lists and fills the wheels. Scrolling the province wheel reloads the city list for the
 * chosen province, and the save button reports the pair at the current wheel positions. The
 * province list starts with synthetic 'hot' and, with showAll, 'xx' entries, which loadCities maps
 * back to matching city lists.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.LocationData;
import com.belmetix.android.widget.wheelview.OnWheelChangedListener;
import com.belmetix.android.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市二级选择器
 */
public class CityPickerDialog {
    private Context context;
    private int screenHeight;
    private Dialog dialog;
    private WheelView provinceWheel, cityWheel;
    private LinearLayout contentLayout;
    private DateSelectListener listener;
    private TextView titleView;
    private TextView saveButton;

    /**
     * Parallel to the wheel adapters: index i in each list is the item at position i of the
     * matching wheel. Save and scrolling rely on this to map positions back to location ids.
     */
    private List<LocationData> provinces = new ArrayList<>();
    private List<LocationData> cities = new ArrayList<>();
    private TextView backButton;
    /**
     * Controls whether the no-limit entry precedes the hot-cities entry in the province list. It
     * is read when setSelected calls loadProvinces, so set it before that call.
     */
    private boolean showAll = true; // 是否显示hot和不限等类别

    public CityPickerDialog(Context context) {
        this.context = context;
        // 获取窗口管理器
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕
        display = windowManager.getDefaultDisplay();
    }


    private Display display;

    /**
     * 设置是否显示hot和不限
     *
     * @param showAll the show all
     * @return the city picker dialog
     */
    public CityPickerDialog setShowAll(boolean showAll) {
        this.showAll = showAll;
        return this;
    }

    /**
     * 创建dialog布局
     *
     * @return the city picker dialog
     */
    public CityPickerDialog create() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_citydailog, null);
        view.setMinimumWidth(display.getWidth());
        // Stored for setSelected, which derives the wheel text size from it.
        screenHeight = display.getHeight();
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        backButton = (TextView) view.findViewById(R.id.back_tv);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        saveButton = (TextView) view.findViewById(R.id.tv_save);

        provinceWheel = (WheelView) view.findViewById(R.id.wv_country);
        cityWheel = (WheelView) view.findViewById(R.id.wv_city);

        //设置城市控件的宽度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) provinceWheel.getLayoutParams();
        int width = display.getWidth();
        // Each wheel gets half the screen width, e.g. 1080 px gives 540 px apiece; the same params
        // object is applied to both wheels.
        linearParams.width = width / 2;
        provinceWheel.setLayoutParams(linearParams);
        cityWheel.setLayoutParams(linearParams);

        //点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Wheel positions index straight into the lists, so setSelected must have run
                    // first. The two-argument callback, which carries only the city, fires before
                    // the four-argument one that carries both.
                    LocationData province = provinces.get(provinceWheel.getCurrentItem());
                    LocationData city = cities.get(cityWheel.getCurrentItem());
                    listener.onSelected(city.getLocationId(), city.getLocationName());
                    listener.onSelected(province.getLocationId(), province.getLocationName(),
                            city.getLocationId(), city.getLocationName());
                }
                dialog.dismiss();
            }
        });

        //拉取一个样式
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Pins the dialog to the bottom-left corner with zero offset, and the content below is
        // stretched to the full screen width.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * finish建造器时调用，设置中心值
     *
     * @param currProvinceCode 与省份名称比较以定位当前省份
     * @param currCityCode     与城市名称比较以定位当前城市
     * @param currProvinceName 加载城市列表所用的省份编码
     * @return the city picker dialog
     */
    public CityPickerDialog setSelected(String currProvinceCode, String currCityCode, String currProvinceName) {
        // Both lists are replaced by freshly loaded ones; the third argument, not the second,
        // selects which cities are loaded.
        provinces.clear();
        cities.clear();

        //载入省和市的数据
        provinces = loadProvinces();
        cities = loadCities(currProvinceName);

        //设置当前省和市的位置
        int provincesSize = provinces.size();
        int citiesSize = cities.size();
        String[] pvd = new String[provincesSize];
        int provinceflag = 0;
        for (int j = 0; j < provincesSize; j++) {
            pvd[j] = provinces.get(j).getLocationName();
            // Later matches overwrite earlier ones, so the last matching name wins; with no match
            // the wheel starts at position 0.
            if (TextHelper.isSameLocation(currProvinceCode, provinces.get(j).getLocationName())) {
                provinceflag = j;
            }
        }

        int cityflag = 0;
        String[] cty = new String[citiesSize];
        for (int k = 0; k < citiesSize; k++) {
            cty[k] = cities.get(k).getLocationName();
            if (TextHelper.isSameLocation(currCityCode, cities.get(k).getLocationName())) {
                cityflag = k;
            }
        }

        provinceWheel.setAdapter(new ArrayWheelAdapter<>(pvd));
        provinceWheel.setCyclic(false);
        provinceWheel.setLabel("");
        provinceWheel.setCurrentItem(provinceflag);

        cityWheel.setAdapter(new ArrayWheelAdapter<>(cty));
        cityWheel.setCyclic(false);
        cityWheel.setLabel("");
        cityWheel.setCurrentItem(cityflag);

        //滚动的时候监听改变
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the province position, so that entry's location id, including the
                // synthetic 'hot' or 'xx', picks the city list.
                updateCities(provinces.get(newValue).getLocationId());
            }
        });

        //设置字体的大小
        int textSize = (screenHeight / 100) * 3;
        provinceWheel.TEXT_SIZE = textSize;
        cityWheel.TEXT_SIZE = textSize;
        return this;
    }

    /**
     * 设置dialog标题
     *
     * @param title the title
     * @return the city picker dialog
     */
    public CityPickerDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * 显示dialog
     */
    public void show() {
        try {
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    /**
     * 设置省和市选择后的监听器
     *
     * @param listener the listener
     * @return the city picker dialog
     */
    public CityPickerDialog setListener(DateSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 加载省份数据
     *
     * @return the list
     */
    public List<LocationData> loadProvinces() {
        List<LocationData> provinces = new LocationDao(context).getProvinces();


        // The order is fixed: with showAll the list reads 不限, 热门城市, then the provinces; otherwise
        // 热门城市 comes first. Their ids 'xx' and 'hot' are the ones loadCities recognises.
        if (showAll) { // 显示hot和所有
            LocationData all = new LocationData();
            all.setLocationId("xx");
            all.setLocationName("不限");

            LocationData hot = new LocationData();
            hot.setLocationId("hot");
            hot.setLocationName("热门城市");

            provinces.add(0, all);
            provinces.add(1, hot);

        } else {
            LocationData hot = new LocationData();
            hot.setLocationId("hot");
            hot.setLocationName("热门城市");
            provinces.add(0, hot);
        }

        return provinces;
    }

    /**
     * 加载hot城市数据
     *
     * @return the list
     */
    public List<LocationData> loadHotCities() {
        return new LocationDao(context).getHotCityLocations();
    }

    /**
     * 根据省编码加载城市列表
     *
     * @param provinceCode
     *        the province code
     * @return the list
     */
    public List<LocationData> loadCities(String provinceCode) {
        List<LocationData> cities;

        // The synthetic 'hot' id loads the hot-city list instead of querying by province.
        if ("hot".equals(provinceCode)) {
            cities = loadHotCities();
        } else {
            // A null code is passed on as an empty one.
            cities = new LocationDao(context).getCitiesByProvince(provinceCode == null ? "" : provinceCode);

            // For the 'xx' entry or an empty code, a 不限 city with id 'xx' is put first, so the
            // city wheel offers a no-limit choice in that case.
            if ("xx".equals(provinceCode) || ImageUrlBuilder.isEmpty(provinceCode)) {
                LocationData all = new LocationData();
                all.setLocationId("xx");
                all.setLocationName("不限");
                cities.add(0, all);
            }
        }
        return cities;
    }

    private void updateCities(String provinceCode) {
        // The old list is emptied before it is replaced. The new names go into a fresh adapter,
        // and the wheel jumps back to its first item because the old position may exceed the new
        // list's size.
        cities.clear();
        cities = loadCities(provinceCode);

        String cty[] = new String[cities.size()];
        for (int k = 0; k < cities.size(); k++) {
            cty[k] = cities.get(k).getLocationName();
        }
        cityWheel.setAdapter(new ArrayWheelAdapter<>(cty));
        cityWheel.setCurrentItem(0);
    }
}
