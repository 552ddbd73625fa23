package com.belmetix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.activity.UserMsgHomeActivity;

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

	@Test
	public void theMessageCenterShowsTheListsWithTheirUnreadCounts() throws Exception {
		ServerApi.getInstance().addComment("100001", "100005", "1", null, null, null, "赵经理您好", "0");
		MsgCommentsTest.logIn("13900000004", "hr123456");
		Activity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.tab_mine).performClick();
		tabs.findViewById(R.id.tv_mine_msg).performClick();
		final Activity[] center = new Activity[1];
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				center[0] = AppDriver.next();
				return center[0] != null;
			}
		}));
		assertTrue(center[0] instanceof UserMsgHomeActivity);
		java.util.List<String> texts = AppDriver.visibleTexts(center[0].getWindow().getDecorView());
		assertTrue(texts.contains("收到简历"));
		assertTrue("the new comment counts", texts.get(texts.indexOf("评论") + 1).matches("[1-9][0-9]*"));
		assertNotNull(((UserMsgHomeActivity) center[0]).getSupportFragmentManager().findFragmentById(R.id.msg_contents));
	}
}
