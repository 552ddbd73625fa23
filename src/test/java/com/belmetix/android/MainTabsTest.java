/*
 * Builds the tab screen before each test and checks that each main tab, once clicked, shows a
 * known entry from the backend. It waits on visible texts because the lists load in the
 * background.
 */
package com.belmetix.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belmetix.android.activity.TabFramentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each main tab shows its list from the backend. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	private Activity tabs;

	@Before
	public void setUp() {
		AppDriver.server();
		tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
	}

	/**
	 * Polls the window's visible texts for the given text and returns runUntil's result, which is
	 * false if the text never showed.
	 */
	private boolean shows(final String text) throws InterruptedException {
		return AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return AppDriver.visibleTexts(tabs.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void eachTabShowsItsList() throws Exception {
		// The jobs tab is checked first, without a click, since it is the one the tab screen opens
		// on.
		assertTrue("jobs", shows("Android开发工程师"));
		tabs.findViewById(R.id.tab_comp).performClick();
		assertTrue("companies", shows("星河网络科技有限公司"));
		tabs.findViewById(R.id.tab_hr).performClick();
		assertTrue("HR", shows("赵磊"));
		tabs.findViewById(R.id.tab_per).performClick();
		assertTrue("people", shows("林晓雯"));
	}
}
