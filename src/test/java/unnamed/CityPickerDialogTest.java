/*
 * Saves a small location dictionary through LocationDao and opens CityPickerDialog on it twice.
 * The first dialog checks that saving the preselected province and city reports them to both
 * listener methods. The second checks that the first province entry lists only hot cities, from
 * every province. Each dialog is created, given its selection and listener, then shown. Its views
 * are reached through the latest shown dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.belmetix.android.R;
import com.belmetix.android.bean.LocationData;
import com.belmetix.android.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The city picker reads provinces, cities and hot cities from the local dictionary. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerDialogTest {

	/**
	 * Builds one dictionary row with use flag 1. Below, the provinces are level 1 rows with parent
	 * 0, the cities are level 2 rows whose parent is their province's id, and hot is 1 only for
	 * hot cities.
	 */
	private static LocationData location(String id, String parent, String level, String name, String hot) {
		LocationData loc = new LocationData();
		loc.setLocationId(id);
		loc.setSuperLocationId(parent);
		loc.setLocationLevel(level);
		loc.setLocationName(name);
		loc.setUseFlag("1");
		loc.setHotFlag(hot);
		return loc;
	}

	@Test
	public void picksTheChosenCityAndFollowsTheProvinceWheel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Two provinces and three cities; only 广州 and 杭州 are hot.
		new LocationDao(activity).saveLocations(Arrays.asList(
				location("1", "0", "1", "广东", "0"),
				location("11", "1", "2", "广州", "1"),
				location("12", "1", "2", "深圳", "0"),
				location("2", "0", "1", "浙江", "0"),
				location("21", "2", "2", "杭州", "1")));

		final List<String> picked = new ArrayList<String>();
		new CityPickerDialog(activity).setShowAll(false).create().setSelected("广东", "深圳", "1")
				.setListener(new DateSelectListener() {
					@Override
					public void onSelected(String cityId, String cityName) {
						picked.add(cityName);
					}

					@Override
					public void onSelected(String provinceId, String provinceName, String cityId, String cityName) {
						picked.add(provinceName + "/" + cityName);
					}
				}).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_save).performClick();
		// Save calls the two-argument method, then the four-argument one, so the list holds the
		// city alone, then province/city.
		assertEquals(Arrays.asList("深圳", "广东/深圳"), picked);

		// The first entry is the hot cities; choosing it lists the hot cities of every province.
		new CityPickerDialog(activity).setShowAll(false).create().setSelected("广东", "深圳", "1").show();
		dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wv_country)).setCurrentItem(0);
		WheelView cities = (WheelView) dialog.findViewById(R.id.wv_city);
		// The hot entry lists both hot cities, 广州 from 广东 and 杭州 from 浙江, and no others.
		assertEquals(2, cities.getAdapter().getItemsCount());
		assertEquals("杭州", cities.getAdapter().getItem(1));
	}
}
