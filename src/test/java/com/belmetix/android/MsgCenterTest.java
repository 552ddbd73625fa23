/*
 * Creates fresh HR-reply data through the server api and logs in as the user who receives it. It
 * then opens the message center from the mine tab and checks two things: the HR reply list shows a
 * positive unread count, and the message contents fragment is attached.
 */
package com.belmetix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.activity.UserMsgHomeActivity;
import com.belmetix.android.bean.MsgIntsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ServerApi;

/** "我的" → "消息": the message center with each list's unread count and the chat conversations. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void theMessageCenterShowsTheListsWithTheirUnreadCounts() throws Exception {
		// The nanoTime suffix keeps the interest text distinct between runs, so the loop below
		// matches only this run's message; for example, 123456789 gives the suffix 56789.
		String interest = "想了解iOS职位" + System.nanoTime() % 100000;
		ServerApi.getInstance().sendSelfRecommend("100001", "400003", "100002", interest);
		for (MsgIntsInfo.MsgIntsInfoData m : ServerApi.getInstance().getInterestMessage("100002", "1", "xx").getData()) {
			if (interest.equals(m.getCmmtContent())) {
				// Replies only to the message sent above, and that reply is what raises the HR
				// reply count.
				ServerApi.getInstance().addHrBackMessage("100001", "100002", "请来面试", m.getMessageId(), "400003");
			}
		}
		ChatTest.logIn("13800000001", "123456");
		Activity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.tab_mine).performClick();
		tabs.findViewById(R.id.tv_mine_msg).performClick();
		// A one-element array lets the anonymous condition hand back the activity it found.
		final Activity[] center = new Activity[1];
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				center[0] = AppDriver.next();
				return center[0] != null;
			}
		}));
		assertTrue(center[0] instanceof UserMsgHomeActivity);
		java.util.List<String> texts = AppDriver.visibleTexts(center[0].getWindow().getDecorView());
		assertTrue(texts.contains("系统消息"));
		// The count is the visible text right after the HR回复 label. The regex accepts only a
		// positive integer with no leading zero.
		assertTrue("the new HR reply counts", texts.get(texts.indexOf("HR回复") + 1).matches("[1-9][0-9]*"));
		assertNotNull(((UserMsgHomeActivity) center[0]).getSupportFragmentManager().findFragmentById(R.id.msg_contents));
	}
}
