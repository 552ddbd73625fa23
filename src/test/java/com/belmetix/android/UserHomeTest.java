/*
 * Covers another user's home screen and the own home's fan and following lists, switching the
 * logged-in user between steps. Each test creates fresh users with nicknames made unique by
 * nanoTime. home builds UserHomeActivity for a user id, or for the logged-in user when given null.
 * row finds a list row by its visible text. Follow and load requests finish in the background, so
 * the tests wait with AppDriver.runUntil, and settle after each test lets them end.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.activity.ResumeDetailActivity;
import com.belmetix.android.activity.UserHomeActivity;
import com.belmetix.android.app.ThisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerApi;

/** Jobs 57-60: a user's home, following them, their followings and fans, their public resume. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	static Activity home(String userIdB) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class);
		if (userIdB != null) {
			// Without USERIDB, the screen shows the logged-in user's own home.
			intent.putExtra("USERIDB", userIdB);
		}
		return Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
	}

	static void switchTo(String phone) throws InterruptedException {
		// Clears the current user before logging in as phone with the shared test password.
		ThisApp.instance.setUserData(null);
		PersonBrowseTest.login(phone, "123456");
	}

	/** The list row under root showing text. */
	static View row(ListView list, String text) {
		// Looks only at rows the ListView has created as children; a text in a row that was never
		// laid out is not found, and null is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.visibleTexts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void followUserThenTheyFollowBack() throws Exception {
		String nickA = "甲" + System.nanoTime() % 100000;
		String nickB = "乙" + System.nanoTime() % 100000;
		String a = PersonDetailTest.newUser(nickA);
		String b = PersonDetailTest.newUser(nickB);
		// B logs in once only so that B's user id can be read; A then becomes the current user and
		// visits B.
		PersonBrowseTest.login(b, "123456");
		String idB = ThisApp.instance.getUserData().getUserId();
		switchTo(a);

		Activity homeB = home(idB);
		assertTrue("B's home", PersonBrowseTest.shows(homeB, nickB));
		TextView followText = (TextView) homeB.findViewById(R.id.pagetext);
		TextView fans = (TextView) homeB.findViewById(R.id.tv_fans_num);
		// A fresh B has no fans and A does not follow B yet, so the label reads 关注 and the count
		// reads 0.
		assertEquals("关注", followText.getText().toString());
		assertEquals("0", fans.getText().toString());
		homeB.findViewById(R.id.attention_quote).performClick();
		// The follow request completes in the background; the fan count is read only after the
		// label has changed.
		assertTrue(AppDriver.runUntil(() -> "已关注".equals(followText.getText().toString())));
		assertEquals("1", fans.getText().toString());

		switchTo(b);
		Activity tabs = Robolectric.buildActivity(com.belmetix.android.activity.TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.tab_mine).performClick();
		tabs.findViewById(R.id.tv_mine_home).performClick();
		Activity own = AppDriver.next();
		assertTrue("own home", PersonBrowseTest.shows(own, nickB));
		own.findViewById(R.id.userhomg_fans).performClick();
		assertTrue("fans tab", PersonBrowseTest.shows(own, nickA));
		ListView fansList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) own.findViewById(R.id.fansScrollView)).getRefreshableView();
		// B follows A back with the button in A's row of B's fans list.
		row(fansList, nickA).findViewById(R.id.myattention_btn).performClick();
		assertTrue(AppDriver.runUntil(() -> "已添加关注".equals(ShadowToast.getTextOfLatestToast())));
		own.findViewById(R.id.userhome_attention).performClick();
		ListView focusList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) own.findViewById(R.id.focus_refresh_listview)).getRefreshableView();
		// The followings list fills after the tab switch, so the test waits for A's row instead of
		// looking once.
		assertTrue("followings tab", AppDriver.runUntil(() -> row(focusList, nickA) != null));
	}

	@Test
	public void openUsersPublicResume() throws Exception {
		String b = PersonDetailTest.newUser("丙" + System.nanoTime() % 100000);
		PersonBrowseTest.login(b, "123456");
		String idB = ThisApp.instance.getUserData().getUserId();
		// Seeds B's resume straight through ServerApi, and result code "0" is required before the
		// test goes on.
		assertEquals("0", ServerApi.getInstance().updateResumeInfo("xx", idB, "丙先生", "0", "复旦大学", "2015", "xx", "计算机",
				"xx", "bing@example.com", "13700000000", "xx", "xx", "xx").getResultCode());
		switchTo(PersonDetailTest.newUser("丁" + System.nanoTime() % 100000));
		Activity homeB = home(idB);
		// Waits until B's home has loaded: the follow label has text and the title is not the
		// load-failure text.
		assertTrue(AppDriver.runUntil(() -> ((TextView) homeB.findViewById(R.id.pagetext)).getText().length() > 0
				&& !"获取失败".equals(((TextView) homeB.findViewById(R.id.title)).getText().toString())));
		homeB.findViewById(R.id.resume_quote).performClick();
		// The resume click starts ResumeDetailActivity, which must show the school seeded above.
		Activity resume = AppDriver.next();
		assertTrue(resume instanceof ResumeDetailActivity);
		assertTrue(PersonBrowseTest.shows(resume, "复旦大学"));
	}
}
