/*
 * Robolectric tests that drive the IM layer directly instead of through a second account. One
 * feeds a built message into the conversation manager as a push and checks the mine tab's unread
 * label. The other taps the chat screen's first content view and follows the screens it starts.
 * Both log in the seeker through ChatTest.logIn and wait for the kit's IM core to report success
 * first.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.login.YWLoginState;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.activity.TransitionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.IMSdkFacade;
import unnamed.LoginAccount;

/** Chat after the app's start: a message pushed to the user counts on the mine tab; a tap on the partner opens their profile. */
@RunWith(RobolectricTestRunner.class)
public class ChatUnreadTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/** A message as the IM channel hands it over. */
	static class Pushed extends MessageItem implements IMsg {
		private final long id;
		private final String author;
		private final String text;

		Pushed(long id, String author, String text) {
			this.id = id;
			this.author = author;
			this.text = text;
		}

		public long getMsgId() { return id; }
		public int getSubType() { return 0; }
		/**
		 * The time grows with the id, so a larger id is also a later message.
		 */
		public long getTime() { return 1700000000L + id; }
		public String getAuthorId() { return author; }
		public String getAuthorName() { return author; }
		public String getContent() { return text; }
		public byte[] getBlob() { return null; }
		public String getFrom() { return null; }
	}

	private static YWIMKit loggedInKit() throws InterruptedException {
		ChatTest.logIn("13800000001", "123456");
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return ((YWIMKit) IMSdkFacade.getIMKit()).getIMCore().of() == YWLoginState.success;
			}
		}));
		return (YWIMKit) IMSdkFacade.getIMKit();
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void aChatMessageCountsOnTheMineTab() throws Exception {
		// The tabs exist before the push arrives, so the label must update on this live screen,
		// not on a new one.
		final TabFramentActivity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		YWIMKit kit = loggedInKit();
		LoginAccount account = kit.getIMCore().getWxAccount();
		// The author id is the IM account's prefix followed by 100005.
		String peer = account.getPrefix() + "100005";
		List<MessageItem> msgs = new ArrayList<MessageItem>();
		// System.nanoTime() gives a message id that differs on each run.
		msgs.add(new Pushed(System.nanoTime(), peer, "您好，看到您的简历了"));
		((unnamed.ConversationManagerImpl) account.getConversationManager()).onPushMessage(peer, msgs, true);
		// Checked right after the push call, so the count must rise synchronously.
		assertTrue(kit.getUnreadCount() > 0);
		// Built from the kit's own count, e.g. 1 unread gives "我的(1)", so the test does not
		// hard-code a number.
		final String expected = "我的(" + kit.getUnreadCount() + ")";
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return expected.equals(((TextView) tabs.findViewById(R.id.tab_mine)).getText().toString());
			}
		}));
	}

	@Test
	public void aTapOnTheChatPartnerOpensTheirProfile() throws Exception {
		YWIMKit kit = loggedInKit();
		// Opened from the kit's chatting intent for 100005 rather than from the HR page.
		Activity chat = Robolectric.buildActivity(com.alibaba.mobileim.kit.ChattingActivity.class, kit.getChattingActivityIntent("100005")).setup().get();
		((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// The tap on the first child of the content view must start TransitionActivity, which then
		// starts the HR page.
		Activity transition = AppDriver.next();
		assertTrue(transition instanceof TransitionActivity);
		// TransitionActivity starts its next screen later, so that intent is polled from the
		// shadow application rather than opened.
		final Intent[] next = new Intent[1];
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				next[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		}));
		assertEquals(HRDetailActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("100005", next[0].getStringExtra("HR_ID"));
	}
}
