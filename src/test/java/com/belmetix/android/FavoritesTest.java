/*
 * Robolectric tests for the favourites screens. Each test creates and signs in a new user against
 * the server that AppDriver starts, seeds favourites straight through ServerApi, then drives the
 * real activity or fragment and checks both the visible rows and the server's lists. setUp must
 * start the server before login so that the sign-in requests have somewhere to go. settle after
 * each test drains background requests so that one test's callbacks do not land in the next.
 * Removing a favourite is polled with runUntil because the click only starts a request.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.activity.UserFocusActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.fragment.UserFocusHRFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ServerApi;

/** Jobs 72-73: my favourite people, jobs and companies; the HRs I follow. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * Id of the new user, read back from the app's session after login; every favourite and every
	 * server query in the tests uses it.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		// System.nanoTime() % 100000 gives a suffix from 0 to 99999, so the name differs from run
		// to run and tests do not share one account's favourites.
		PersonBrowseTest.login(PersonDetailTest.newUser("藏" + System.nanoTime() % 100000), "123456");
		userId = ThisApp.instance.getUserData().getUserId();
	}

	private void favourite(String objectId, String objectType) {
		// Requires result code "0" from the server, so a failed seed stops the test here instead
		// of surfacing later as a missing row.
		assertEquals("0", ServerApi.getInstance().addJobFocus(userId, objectId, objectType, "0").getResultCode());
	}

	/** Clicks the button with the given id in the list row showing text. */
	private static void clickInRow(Activity a, int listId, String text, int buttonId) {
		// The id names the pull-to-refresh wrapper, so the inner ListView that holds the rows is
		// taken from getRefreshableView.
		ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		View button = UserHomeTest.row(list, text).findViewById(buttonId);
		// isShown is checked because performClick would still fire on a button that exists in the
		// row but is hidden.
		assertTrue(button.isShown());
		button.performClick();
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void myFavouritePeopleJobsAndCompanies() throws Exception {
		favourite("200008", "0");
		favourite("400002", "3");
		favourite("300002", "2");
		// setup() takes the activity through create, start and resume, so its tabs exist before
		// they are clicked.
		Activity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.tab_mine).performClick();
		tabs.findViewById(R.id.tv_mine_focus).performClick();
		// AppDriver.next() yields the activity the click started, which must be the focus list.
		Activity focus = AppDriver.next();
		assertTrue(focus instanceof UserFocusActivity);
		assertTrue("person", PersonBrowseTest.shows(focus, "何静"));
		// Each tab click switches the same activity to another list, so the expected text is
		// looked for again after every switch.
		focus.findViewById(R.id.job).performClick();
		assertTrue("job", PersonBrowseTest.shows(focus, "高级Java开发工程师"));
		focus.findViewById(R.id.comp).performClick();
		assertTrue("company", PersonBrowseTest.shows(focus, "云杉软件股份有限公司"));

		// The company tab is the one showing, so the person tab is selected again before its row
		// can be un-favourited.
		focus.findViewById(R.id.person).performClick();
		clickInRow(focus, R.id.list_focus_person, "何静", R.id.focus);
		// The server is polled until the person favourites are empty, then the screen until the
		// row is gone, since both change only after the request returns.
		assertTrue(AppDriver.runUntil(() -> ServerApi.getInstance().getPersonFocus(userId, "1", "xx").getData().isEmpty()));
		assertTrue(AppDriver.runUntil(() -> !AppDriver.visibleTexts(focus.findViewById(R.id.list_focus_person)).contains("何静")));

		focus.findViewById(R.id.job).performClick();
		clickInRow(focus, R.id.list_focus_job, "高级Java开发工程师", R.id.focus);
		assertTrue(AppDriver.runUntil(() -> ServerApi.getInstance().getJobFocus(userId, "1", "xx").getData().isEmpty()));
		assertTrue(AppDriver.runUntil(() -> !AppDriver.visibleTexts(focus.findViewById(R.id.list_focus_job)).contains("高级Java开发工程师")));
	}

	@Test
	public void followedHrs() throws Exception {
		favourite("100003", "1");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UserFocusHRFragment hrs = new UserFocusHRFragment();
		// The visible hint is set before the fragment is added, as a pager would do for the page
		// on screen.
		hrs.setUserVisibleHint(true);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hrs).commit();
		assertTrue(PersonBrowseTest.shows(host, "陈志强"));
		clickInRow(host, R.id.list_focus_hr, "陈志强", R.id.focus);
		// Here the row's disappearance is awaited first and the server is then read without
		// polling, so the server must already be updated by the time the row is gone.
		assertTrue(AppDriver.runUntil(() -> !AppDriver.visibleTexts(host.getWindow().getDecorView()).contains("陈志强")));
		assertTrue(ServerApi.getInstance().getHrFocus(userId, "1", "xx").getData().isEmpty());
	}
}
