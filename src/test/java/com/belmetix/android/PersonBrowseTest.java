/*
 * Covers the people side of the app. The people tab lists persons and ads; tapping a person starts
 * the person detail screen and tapping an ad starts the in-app page. The person search screen
 * finds people by name and keeps the term as history. The helpers log in through the phone login
 * screen, poll visible texts and pop the next started intent. Queued intents are therefore cleared
 * before any tap whose intent is checked.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.activity.InnerLinkActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.PerDetailActivity;
import com.belmetix.android.activity.PerSearchActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.app.ThisApp;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 49-52: browse people and ads, search people, view a person, favourite a person. */
@RunWith(RobolectricTestRunner.class)
public class PersonBrowseTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/**
	 * Returns true once the text is visible anywhere in the activity's window, or runUntil's false
	 * if it never appears.
	 */
	static boolean shows(final Activity a, final String text) throws InterruptedException {
		return AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return AppDriver.visibleTexts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/**
	 * Logs in through the login screen rather than the api and waits for user data on the app
	 * singleton. It then clears the intents the login started so that started() can't return them.
	 */
	static void login(String account, String password) throws InterruptedException {
		Activity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		assertTrue("logged in", AppDriver.runUntil(() -> ThisApp.instance.getUserData() != null));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/**
	 * Pops the oldest queued started intent, or returns null when none is queued.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void browsePeopleOpensPersonAndAd() throws Exception {
		Activity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.tab_per).performClick();
		assertTrue(shows(tabs, "林晓雯"));
		assertTrue("ad text", shows(tabs, "春季招聘会火热进行中"));
		// Loading the tab may queue intents, so they are cleared here and started() returns the
		// ones from the taps below.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ListView list = ((PullToRefreshListView) tabs.findViewById(R.id.per_listview)).getRefreshableView();
		int pos = -1;
		// Searches the adapter rather than the row views, so the person is found even when the row
		// is off screen; if there are several matches, the last one wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof com.belmetix.android.bean.PerListInfo.PerListInfoData
					&& "林晓雯".equals(((com.belmetix.android.bean.PerListInfo.PerListInfoData) o).getPersonName())) {
				pos = i;
			}
		}
		assertTrue(pos >= 0);
		// Both the position and the id passed are the adapter index found above.
		list.performItemClick(null, pos, pos);
		Intent person = started();
		assertEquals(PerDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("200002", person.getStringExtra("PID"));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.img_viewpager);
		// Taps the ad pager's first child directly, and the intent it starts must carry a
		// _main.html URL.
		pager.getChildAt(0).performClick();
		Intent ad = started();
		assertEquals(InnerLinkActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("url"), ad.getStringExtra("url").contains("_main.html"));
	}

	@Test
	public void searchPeopleKeepsHistory() throws Exception {
		Activity search = Robolectric.buildActivity(PerSearchActivity.class).setup().get();
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText("晓雯");
		// The search starts on the editor's search action.
		box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		assertTrue(shows(search, "林晓雯"));
		ListView results = (ListView) search.findViewById(R.id.data_listview);
		// On this screen data_listview is a plain ListView, clicked at position 0 to open the
		// first result.
		results.performItemClick(null, 0, 0);
		Intent person = started();
		assertEquals("200002", person.getStringExtra("PID"));
		Activity again = Robolectric.buildActivity(PerSearchActivity.class).setup().get();
		// A new search screen must show the earlier term in its history.
		assertTrue("history", shows(again, "晓雯"));
	}
}
