/*
 * Exercises the dictionary stores on a Robolectric application context. Each test saves fixture
 * rows through a DAO's save method, then reads them back through that DAO's queries and checks
 * names, counts, order and formatted values. Location rows are filtered by use flag and grouped by
 * parent id and hot flag. Category rows form a three-level tree by parent id. Salary rows come
 * back as KEY/VALUE maps, and work years are inserted with raw SQL through BelmetixDatabaseHelper
 * and read by WorkYearLoader.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belmetix.android.bean.CategoryData;
import com.belmetix.android.bean.CategoryPopData;
import com.belmetix.android.bean.LocationData;
import com.belmetix.android.bean.SalaryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local dictionaries the pickers and filters read. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDaoTest {

	/**
	 * Robolectric's application for the running test, handed to every DAO and to the database
	 * helper below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Sets every field from strings in the order id, parent id, level, name, use flag, hot flag;
	 * the tests pass "1" or "0" for both flags and "0" as the parent of a level-1 row.
	 */
	private static LocationData location(String id, String parent, String level, String name, String use, String hot) {
		LocationData loc = new LocationData();
		loc.setLocationId(id);
		loc.setSuperLocationId(parent);
		loc.setLocationLevel(level);
		loc.setLocationName(name);
		loc.setUseFlag(use);
		loc.setHotFlag(hot);
		return loc;
	}

	/**
	 * Keeps list order, so each assertion checks both which rows came back and in what order.
	 */
	private static List<String> names(List<LocationData> list) {
		List<String> names = new ArrayList<String>();
		for (LocationData loc : list) {
			names.add(loc.getLocationName());
		}
		return names;
	}

	@Test
	public void citiesByProvinceAndHotCities() {
		LocationDao dao = new LocationDao(context);
		// Fixture: provinces 1 and 2 in use, province 3 with use flag 0; cities 11 to 13 under 1,
		// with 11 and 12 hot; cities 21 and 22 under 2, where 22 is hot but has use flag 0.
		dao.saveLocations(Arrays.asList(
				location("1", "0", "1", "广东", "1", "0"),
				location("2", "0", "1", "浙江", "1", "0"),
				location("3", "0", "1", "停用省", "0", "0"),
				location("11", "1", "2", "广州", "1", "1"),
				location("12", "1", "2", "深圳", "1", "1"),
				location("13", "1", "2", "珠海", "1", "0"),
				location("21", "2", "2", "杭州", "1", "1"),
				location("22", "2", "2", "停用市", "0", "1")));

		// Only level-1 rows in use, in the order saved: province 3 is dropped by its use flag.
		assertEquals(Arrays.asList("广东", "浙江"), names(dao.getProvinces()));
		// The non-hot city 13 is included, so this query ignores the hot flag.
		assertEquals(Arrays.asList("广州", "深圳", "珠海"), names(dao.getCitiesByProvince("1")));
		// Spans provinces; 13 is left out for its hot flag and 22 for its use flag even though 22
		// is hot.
		assertEquals(Arrays.asList("广州", "深圳", "杭州"), names(dao.getHotCityLocations()));
		assertEquals("杭州", dao.getLocationById("21").getLocationName());
	}

	private static CategoryData category(String id, String info, String level, String parent) {
		CategoryData c = new CategoryData();
		c.setJobCategoryId(id);
		c.setJobCategoryInfo(info);
		c.setJobCategoryLever(level);
		c.setSuperJobCategoryId(parent);
		return c;
	}

	@Test
	public void categoriesByParent() {
		CategoryDao dao = new CategoryDao(context);
		// Fixture: top categories 1 and 2 with parent 0, sub-categories 11 and 12 under 1, and
		// leaves 111 and 112 under 11.
		dao.saveCategories(Arrays.asList(
				category("1", "技术", "1", "0"),
				category("11", "后端开发", "2", "1"),
				category("111", "Java", "3", "11"),
				category("112", "Go", "3", "11"),
				category("12", "移动开发", "2", "1"),
				category("2", "产品", "1", "0")));

		assertEquals(2, dao.queryTopLevelCategories().size());
		// Only the direct children 111 and 112, not grandchildren.
		assertEquals(2, dao.queryChildCategories("11").size());

		// The tree lists each top category, then its sub-categories, each holding its own children.
		List<CategoryPopData> tree = dao.buildCategoryTree();
		List<String> infos = new ArrayList<String>();
		for (CategoryPopData data : tree) {
			// Each entry becomes its info plus its child count, for example 后端开发2 for category 11
			// with children 111 and 112.
			infos.add(data.getJobCategoryInfo() + data.getChilds().size());
		}
		// The top entries show 0 children, so sub-categories follow their top category as separate
		// entries rather than sitting in its list.
		assertEquals(Arrays.asList("技术0", "后端开发2", "移动开发0", "产品0"), infos);
	}

	@Test
	public void salariesAndWorkYears() {
		// Type 01 with bounds 3000 and 5000 should read as "3000-5000"; type 02 should read as the
		// fixed text 面议 whatever its bounds.
		SalaryData range = new SalaryData();
		range.setSalaryId("1");
		range.setSalaryType("01");
		range.setSalaryMin("3000");
		range.setSalaryMax("5000");
		SalaryData negotiable = new SalaryData();
		negotiable.setSalaryId("2");
		negotiable.setSalaryType("02");
		negotiable.setSalaryMin("0");
		negotiable.setSalaryMax("0");
		new SalaryDao(context).saveSalaries(Arrays.asList(range, negotiable));

		// A second SalaryDao reads what the first one saved, so the rows live in the database, not
		// in a DAO instance.
		List<Map<String, String>> salaries = new SalaryDao(context).getSalaries();
		assertEquals("3000-5000", salaries.get(0).get("VALUE"));
		assertEquals("面议", salaries.get(1).get("VALUE"));

		// t_work_years is filled with raw SQL, and the handle is closed before WorkYearLoader
		// reads.
		SQLiteDatabase db = new BelmetixDatabaseHelper(context).getWritableDatabase();
		db.execSQL("insert into t_work_years (work_years_id, work_years_info) values (?, ?)", new Object[] { "1", "1-3年" });
		db.close();
		List<Map<String, String>> years = new WorkYearLoader(context).getWorkYears();
		// The row's id is under KEY and its info under VALUE.
		assertEquals("1", years.get(0).get("KEY"));
		assertEquals("1-3年", years.get(0).get("VALUE"));
	}
}
