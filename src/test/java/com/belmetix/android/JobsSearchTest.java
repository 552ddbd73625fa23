/*
 * Drives the job search screen opened from the tab screen's right header button. A keyword
 * submitted with the IME search action fills the result list, and a tap on a result starts the job
 * detail screen. The term is kept as history, which a fresh search screen lists and can search
 * again. jobNames reads the result adapter, openSearch builds a new tab screen each time, and
 * settle lets pending requests finish after the test.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.activity.JobSearchActivity;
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

/** Searching jobs from the jobs tab, and searching again from the saved history. */
@RunWith(RobolectricTestRunner.class)
public class JobsSearchTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	private static List<String> jobNames(Activity search) {
		List<String> names = new ArrayList<String>();
		// The adapter can be null before the first result arrives. Only JobDataInfo items count,
		// so non-job rows are skipped and names come back in list order.
		ListAdapter adapter = ((PullToRefreshListView) search.findViewById(R.id.data_listview)).getRefreshableView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof JobDataInfo) {
				names.add(((JobDataInfo) adapter.getItem(i)).getJobName());
			}
		}
		return names;
	}

	private static Activity openSearch() {
		Activity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.ll_right).performClick();
		Activity search = AppDriver.next();
		assertTrue(search instanceof JobSearchActivity);
		return search;
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void searchByKeywordThenFromHistory() throws Exception {
		final Activity search = openSearch();
		EditText input = (EditText) search.findViewById(R.id.et_search);
		input.setText("运营");
		// The search is started through the editor's search action, not a button.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppDriver.runUntil(() -> jobNames(search).equals(List.of("内容运营", "用户运营经理"))));

		((PullToRefreshListView) search.findViewById(R.id.data_listview)).getRefreshableView().performItemClick(null, 2, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("400010", detail.getStringExtra("JOB_ID"));

		// the next search screen lists the term; tapping it searches again
		final Activity again = openSearch();
		ListView history = (ListView) again.findViewById(R.id.history_listview);
		// The term just searched is the first history item.
		assertEquals("运营", history.getAdapter().getItem(0));
		history.performItemClick(null, 0, 0);
		assertTrue(AppDriver.runUntil(() -> jobNames(again).equals(List.of("内容运营", "用户运营经理"))));
		// Tapping a history entry also copies the term back into the search box.
		assertEquals("运营", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
	}
}
