/*
 * Robolectric tests of the jobs tab in the main activity: the list with pull-up load-more, opening
 * a job, and the category, city, salary and work-year filter panels. setUp starts the server,
 * builds the activity and waits for the first page of jobs, so every test begins with a filled
 * list. jobNames reads the adapter rather than the screen. Filters are applied by clicking panel
 * items and polling jobNames until it equals the expected names. openPanel, indexOf and keyIndex
 * locate panels and items by their state and content rather than by fixed positions.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.bean.JobDataInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.CategoryDao;
import unnamed.WorkYearLoader;

/** The jobs tab: the list with load-more, and its four filter panels. */
@RunWith(RobolectricTestRunner.class)
public class JobsBrowseTest {

	/**
	 * The main activity and its pull-to-refresh job list, rebuilt for every test and used by all
	 * the helpers.
	 */
	private Activity tabs;
	private PullToRefreshListView list;

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		list = (PullToRefreshListView) tabs.findViewById(R.id.listview);
		// Without this wait, the first assertions could run before the first page arrived.
		assertTrue(AppDriver.runUntil(() -> jobNames().size() > 0));
	}

	/**
	 * Collects the names of JobDataInfo items only, skipping items of any other type; an adapter
	 * not yet set yields an empty list.
	 */
	private List<String> jobNames() {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i) instanceof JobDataInfo) {
					names.add(((JobDataInfo) adapter.getItem(i)).getJobName());
				}
			}
		}
		return names;
	}

	/**
	 * Sends down, move and up events at x 10, 50 ms apart. pull(400, 0) drags the finger 400
	 * pixels upward, the gesture that asks for the next page.
	 */
	private void pull(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	@Config(qualifiers = "h2000dp") // the whole first page fits, so it can be pulled up for more
	public void browseLoadMoreAndOpenAJob() throws Exception {
		// The first page holds 10 jobs, and after the pull-up the list grows to 13.
		assertEquals(10, jobNames().size());
		ListView rows = list.getRefreshableView();
		pull(400, 0);
		assertTrue(AppDriver.runUntil(() -> jobNames().size() == 13));

		String first = jobNames().get(0);
		// Position 1 is clicked and must open the adapter's first job, so the ListView's positions
		// run one ahead of the adapter's items.
		rows.performItemClick(null, 1, 0);
		// The started intent is looked up on the application's shadow.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(first, intent.getStringExtra("JOB_NAME"));
	}

	@Test
	public void filterByCategoryCitySalaryAndYears() throws Exception {
		// Both loaders must return data before any filter panel is used.
		assertTrue(AppDriver.runUntil(() -> new CategoryDao(tabs).buildCategoryTree().size() > 0
				&& new WorkYearLoader(tabs).getWorkYears().size() > 0));

		// category: 技术 > Android开发 > Android工程师
		ExpandableListView categories = (ExpandableListView) openPanel(R.id.tv_category).findViewById(R.id.listview);
		// Group 3 is expanded and its first child clicked; getFlatListPosition turns the packed
		// group and child position into the flat position that performItemClick expects.
		categories.expandGroup(3);
		categories.performItemClick(null, categories.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
		assertTrue(AppDriver.runUntil(() -> jobNames().equals(List.of("Android开发工程师"))));
		assertEquals("Android工程师", text(R.id.tv_category));
		// Picking an item must close the panel and put the chosen name on the filter tab.
		assertFalse(categories.isShown());
		categories = (ExpandableListView) openPanel(R.id.tv_category).findViewById(R.id.listview);
		// Reopening the panel and choosing position 0 clears the category filter, so only the city
		// filter applies next.
		categories.performItemClick(null, 0, 0); // 全部

		// city: 浙江省 > 杭州
		ListView provinces = (ListView) openPanel(R.id.tv_loction).findViewById(R.id.country_listview);
		provinces.performItemClick(null, indexOf(provinces, "浙江省"), 0);
		// Choosing a province fills a separate city list, which is looked up from the activity.
		ListView cities = (ListView) tabs.findViewById(R.id.city_listview);
		cities.performItemClick(null, indexOf(cities, "杭州"), 0);
		assertTrue(AppDriver.runUntil(() -> jobNames().equals(List.of("前端开发工程师", "内容运营", "测试工程师", "交互设计实习生"))));

		// salary and work years narrow the Hangzhou list further
		android.view.View salaryPanel = openPanel(R.id.tv_salary);
		ListView salaries = (ListView) salaryPanel.findViewById(R.id.listview);
		// the handle under the list follows the finger: down at 100, moves to 110 and 120
		android.view.View handle = salaryPanel.findViewById(R.id.ll_handler);
		assertTrue(handle.isShown());
		int height = salaries.getLayoutParams().height;
		long t = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 110, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 120, 0));
		// Two moves of 10 pixels each must leave the list 20 pixels taller, checked before the
		// finger is lifted.
		assertEquals(height + 20, salaries.getLayoutParams().height);
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 120, 0));
		// Salary items are maps, and keyIndex picks the one whose KEY is "4", so the test depends
		// on the key, not on its position.
		salaries.performItemClick(null, keyIndex(salaries, "4"), 0);
		assertTrue(AppDriver.runUntil(() -> jobNames().equals(List.of("测试工程师"))));
		assertEquals("8000-12000", text(R.id.tv_salary));
		ListView years = (ListView) openPanel(R.id.tv_workyears).findViewById(R.id.listview);
		years.performItemClick(null, keyIndex(years, "4"), 0);
		// Adding the work-year filter leaves no jobs, and the list's empty view must then be
		// shown.
		assertTrue(AppDriver.runUntil(() -> jobNames().isEmpty() && list.getRefreshableView().getEmptyView().isShown()));
		// The city tab must still read the chosen city, so the later filters did not reset it.
		assertEquals("杭州", text(R.id.tv_loction));
	}

	private String text(int id) {
		return ((android.widget.TextView) tabs.findViewById(id)).getText().toString();
	}

	/** Taps a filter tab and returns its open panel's view. */
	private android.view.View openPanel(int tab) throws InterruptedException {
		// Waits until some child of select_contents is visible and returns the first visible one;
		// if none appears, the assertion stops the test first.
		tabs.findViewById(tab).performClick();
		final android.view.ViewGroup panels = (android.view.ViewGroup) tabs.findViewById(R.id.select_contents);
		assertTrue(AppDriver.runUntil(() -> {
			for (int i = 0; i < panels.getChildCount(); i++) {
				if (panels.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
					return true;
				}
			}
			return false;
		}));
		for (int i = 0; i < panels.getChildCount(); i++) {
			if (panels.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
				return panels.getChildAt(i);
			}
		}
		return null;
	}

	private static int indexOf(ListView view, String name) {
		// Matches on the location name and throws an AssertionError naming the missing entry, so a
		// data change fails loudly instead of clicking a wrong row.
		for (int i = 0; i < view.getCount(); i++) {
			if (name.equals(((com.belmetix.android.bean.LocationData) view.getItemAtPosition(i)).getLocationName())) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	@SuppressWarnings("unchecked")
	private static int keyIndex(ListView view, String key) {
		// Same search as indexOf, but over map rows keyed by "KEY", failing with the missing key.
		for (int i = 0; i < view.getCount(); i++) {
			if (key.equals(((java.util.Map<String, String>) view.getItemAtPosition(i)).get("KEY"))) {
				return i;
			}
		}
		throw new AssertionError(key);
	}
}
