/*
 * Drives the custom job feed end to end under Robolectric. setUp builds the tab screen and waits
 * until the category tree read through CategoryDao is non-empty. Each test then signs in, opens
 * the feed from the tab screen's left button and reads the feed list through its adapter. Criteria
 * are entered on JobFilteredActivity through wheel dialogs and the category picker. The picker's
 * result is handed back with receiveResult, and the saved criteria are read back from the server
 * with getMyAttention. settle runs after each test so pending requests don't run into the next
 * one.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.activity.JobFilteredActivity;
import com.belmetix.android.activity.JobListFocusActivity;
import com.belmetix.android.activity.JobSelectCategoryActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.JobDataInfo;
import com.belmetix.android.bean.JobFiltereData;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.widget.wheelview.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CategoryDao;
import unnamed.ServerApi;

/** The custom job feed ("职位定制"): its criteria, the category picker, and quick favorites. */
@RunWith(RobolectricTestRunner.class)
public class JobsFeedTest {

	/**
	 * Built fresh in setUp for every test; openFeed clicks on it.
	 */
	private Activity tabs;

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		// The picker and the category row both depend on the category tree, so setup blocks until
		// it has at least one node. A false runUntil fails here rather than later with an empty
		// picker.
		assertTrue(AppDriver.runUntil(() -> new CategoryDao(tabs).buildCategoryTree().size() > 0));
	}

	/** Signs in a fresh account as the app does after a third-party sign-in. */
	private static String signIn(String uid) {
		// The uid argument also goes into the display name, so each test gets its own account and
		// its criteria and favorites don't carry over to other tests.
		UserInfo info = ServerApi.getInstance().thirdLogin("02", uid, "token", "refresh", "0", "", "测试" + uid, "device");
		// Stores the returned user data on the app singleton, which the screens then read as the
		// current user; the server-side user id is returned for api checks.
		ThisApp.instance.setUserData(info.getData());
		return info.getData().getUserId();
	}

	private Activity openFeed() {
		// The left header button starts the feed; AppDriver.next returns the started activity,
		// which must be the feed.
		tabs.findViewById(R.id.ll_left).performClick();
		Activity feed = AppDriver.next();
		assertTrue(feed instanceof JobListFocusActivity);
		return feed;
	}

	private static List<String> jobNames(Activity feed) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = ((PullToRefreshListView) feed.findViewById(R.id.listview)).getRefreshableView().getAdapter();
		// The adapter may be null before the first load. Items that aren't JobDataInfo are
		// skipped, so only job names come back, in list order.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof JobDataInfo) {
				names.add(((JobDataInfo) adapter.getItem(i)).getJobName());
			}
		}
		return names;
	}

	/**
	 * Sets the wheel to the row whose text equals the given text. A missing text raises an
	 * AssertionError naming it, so a changed option list fails loudly.
	 */
	static void pick(WheelView wheel, String text) {
		for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
			if (text.equals(wheel.getAdapter().getItem(i))) {
				wheel.setCurrentItem(i);
				return;
			}
		}
		throw new AssertionError(text);
	}

	/** Opens the category picker, taps group > child and returns its result. */
	private static Intent pickCategory(Intent request, int group, int child) {
		Activity picker = Robolectric.buildActivity(JobSelectCategoryActivity.class, request).setup().get();
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.expandableListView);
		// A child has a flat position only once its group is expanded. getFlatListPosition maps
		// the packed group/child pair to the row index the click needs; for example, with only
		// group 3 expanded and no list headers, child 0 sits at flat position 4.
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		// A tap on a child finishes the picker with result code 1001, the same code the caller
		// passes to receiveResult.
		assertTrue(picker.isFinishing());
		assertEquals(1001, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void pickAJobCategory() {
		Intent request = new Intent(RuntimeEnvironment.getApplication(), JobSelectCategoryActivity.class);
		request.putExtra("TITLE", "职位类别选择");
		// Group 3, child 0 must resolve to category id 100201 and the job name asserted below.
		Intent result = pickCategory(request, 3, 0); // 技术 > Android开发 > Android工程师
		assertEquals("100201", result.getStringExtra("ID"));
		assertEquals("Android工程师", result.getStringExtra("JOB"));
	}

	@Test
	public void setFeedCriteria() throws Exception {
		String userId = signIn("jobs-feed-set");
		final Activity feed = openFeed();
		final TextView empty = (TextView) feed.findViewById(R.id.empty);
		// Until criteria are saved, the feed's empty view shows this prompt instead of jobs.
		assertTrue(AppDriver.runUntil(() -> "亲，为了我们能更好的了解您，快去设置您的喜好吧！".equals(empty.getText().toString())));

		feed.findViewById(R.id.ll_edit).performClick();
		Activity filtered = AppDriver.next();
		assertTrue(filtered instanceof JobFilteredActivity);
		// Waits for the screen's initial load to hide the progress bar, so the dialogs below open
		// with their options filled. The wait's result isn't asserted.
		AppDriver.runUntil(() -> filtered.findViewById(R.id.top_progress).getVisibility() == View.GONE);

		filtered.findViewById(R.id.ll_type).performClick();
		// Each row click opens a dialog, which getLatestDialog picks up. The wheel is set there,
		// and tv_save writes the choice back into the screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		pick((WheelView) dialog.findViewById(R.id.wv_base), "全职");
		dialog.findViewById(R.id.tv_save).performClick();

		filtered.findViewById(R.id.ll_city).performClick();
		dialog = ShadowDialog.getLatestDialog();
		pick((WheelView) dialog.findViewById(R.id.wv_country), "浙江省");
		pick((WheelView) dialog.findViewById(R.id.wv_city), "杭州");
		dialog.findViewById(R.id.tv_save).performClick();

		filtered.findViewById(R.id.ll_category).performClick();
		// The category row starts the picker for a result. The test runs the picker itself and
		// returns its result with code 1001, as a real return would.
		ShadowActivity.IntentForResult request = shadowOf(filtered).getNextStartedActivityForResult();
		Intent result = pickCategory(request.intent, 5, 0); // 技术 > 前端开发 > Web前端
		shadowOf(filtered).receiveResult(request.intent, 1001, result);
		assertEquals("Web前端", ((TextView) filtered.findViewById(R.id.tv_category)).getText().toString());

		// The salary row must be visible, with a category now chosen, before it is clicked.
		assertTrue(filtered.findViewById(R.id.ll_salary).isShown());
		filtered.findViewById(R.id.ll_salary).performClick();
		dialog = ShadowDialog.getLatestDialog();
		pick((WheelView) dialog.findViewById(R.id.wv_base), "8000-12000");
		dialog.findViewById(R.id.tv_save).performClick();
		assertEquals("8000-12000", ((TextView) filtered.findViewById(R.id.tv_salary)).getText().toString());

		filtered.findViewById(R.id.ll_edit).performClick();
		// ll_edit saves on this screen. The activity finishing marks the save as done, so only
		// after that is the server copy read.
		assertTrue(AppDriver.runUntil(() -> filtered.isFinishing()));
		JobFiltereData saved = ServerApi.getInstance().getMyAttention(userId).getData();
		// These are the ids the server stored for the chosen type, city, category and salary
		// range.
		assertEquals("1", saved.getJobTypeId());
		assertEquals("3301", saved.getLocationId());
		assertEquals("100401", saved.getJobCategoryId());
		assertEquals("4", saved.getSalaryId());
		// The one Web前端 job in Hangzhou pays 12k-20k: the salary leaves the feed without a match.
		assertTrue(AppDriver.runUntil(() -> empty.getText().toString().startsWith("亲，很遗憾现在没有符合您期望的职位")));
		// The list holds no jobs as well as showing the no-match prompt.
		assertTrue(jobNames(feed).isEmpty());
	}

	@Test
	public void feedListsMatchingJobsWithQuickFavorite() throws Exception {
		String userId = signIn("jobs-feed-fav");
		// Sets the criteria directly through the api instead of the UI. The location id is
		// expected to make the feed list exactly the two jobs asserted next.
		ServerApi.getInstance().updateMyAttention(userId, "xx", "3101", "xx", "xx", "xx"); // 上海
		final Activity feed = openFeed();
		assertTrue(AppDriver.runUntil(() -> jobNames(feed).equals(List.of("用户运营经理", "产品助理"))));

		ListView rows = ((PullToRefreshListView) feed.findViewById(R.id.listview)).getRefreshableView();
		// Row views exist only after layout. Waiting for more than two children ensures child 1,
		// the first job row, has been built; the adapter item at position 1 is checked as a job
		// below.
		AppDriver.runUntil(() -> rows.getChildCount() > 2);
		TextView toggle = (TextView) rows.getChildAt(1).findViewById(R.id.add_focus); // first job row
		assertTrue(toggle.isShown());
		assertEquals("+ 关注", toggle.getText().toString());
		// The tap marks the job on the server, shows a toast and sets the row item's flag to 1.
		toggle.performClick();
		assertTrue(AppDriver.runUntil(() -> "已添加关注".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", ((JobDataInfo) rows.getAdapter().getItem(1)).getFlag());
		List<String> focused = new ArrayList<String>();
		// Reads the favorites back from the server to prove the tap reached it and didn't only
		// change the row.
		for (JobDataInfo j : ServerApi.getInstance().getJobFocus(userId, "1", "xx").getData()) {
			focused.add(j.getJobName());
		}
		assertEquals(List.of("用户运营经理"), focused);
	}
}
