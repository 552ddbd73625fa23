/*
 * Feeds push messages to the push agent and checks what the app does with them. A received push is
 * stored as a system message, raises the count on the mine tab, and can be deleted with a long
 * press. Opening its notification starts the screen chosen by afterOpen. push builds a message
 * whose content is a JSON string; open delivers it, fires the n-th notification's PendingIntent
 * and returns the last activity started. The agent is enabled in setUp before any message arrives,
 * and settle runs after each test.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.activity.InnerLinkActivity;
import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.activity.UserMsgSysActivity;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PushMessage;

/** Pushes: stored as system messages, counted on the "mine" tab, and opened where they point. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgTest {

	private Application app;

	@Before
	public void setUp() {
		AppDriver.server();
		app = RuntimeEnvironment.getApplication();
		// The agent is enabled before any receiveMessage call in the tests.
		PushAgent.getInstance(app).enable(null);
	}

	private static PushMessage push(String sendId, String title, int afterOpen, String afterOpenInfo) {
		PushMessage msg = new PushMessage();
		// afterOpen is written as a bare number and every other field as a string. sendMessage is
		// the title followed by 内容, and addDate is a fixed timestamp.
		msg.content = "{\"sendId\":\"" + sendId + "\",\"title\":\"" + title + "\",\"sendMessage\":\"" + title
				+ "内容\",\"afterOpen\":" + afterOpen + ",\"afterOpenInfo\":\"" + afterOpenInfo
				+ "\",\"addDate\":\"20240301120000\"}";
		return msg;
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void aPushIsCountedOnTheMineTabAndListedAsSystemMessage() throws Exception {
		final TabFramentActivity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		// receiveMessage returns true when the agent accepts the message.
		assertTrue(PushAgent.getInstance(app).receiveMessage(push("9001", "新版本上线", 1, "")));
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				// The tab label carries the unread count, so a single push makes it read "我的(1)".
				return "我的(1)".equals(((TextView) tabs.findViewById(R.id.tab_mine)).getText().toString());
			}
		}));

		Activity sys = Robolectric.buildActivity(UserMsgSysActivity.class).setup().get();
		assertTrue(AppDriver.visibleTexts(sys.getWindow().getDecorView()).contains("新版本上线"));
		ListView list = (ListView) sys.findViewById(R.id.msg_sys_listview);
		// Calls the long-click listener directly for the first row, at position 0; this opens a
		// confirmation dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog();
		AppDriver.visibleTexts(sys.getWindow().getDecorView());
		// Confirming with 确定 deletes the message, which leaves the adapter empty.
		TextView ok = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		ok.performClick();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void openingAPushShowsWhatItPointsTo() throws Exception {
		// Notifications build up over the three calls, so n runs 1, 2, 3. afterOpen 3 with a job
		// id opens JobDetailActivity carrying JOB_ID.
		Intent job = open(push("9002", "热门职位", 3, "400001"), 1);
		assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("400001", job.getStringExtra("JOB_ID"));
		// afterOpen 6 opens InnerLinkActivity, with the title as desc and a url that ends with the
		// given path.
		Intent page = open(push("9003", "活动介绍", 6, "/res/html/event.html"), 2);
		assertEquals(InnerLinkActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("活动介绍", page.getStringExtra("desc"));
		assertTrue(page.getStringExtra("url").endsWith("/res/html/event.html"));
		// afterOpen 9 with no info opens LoginPhoneActivity with linkMsgType "2".
		Intent login = open(push("9004", "新评论", 9, ""), 3);
		assertEquals(LoginPhoneActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("2", login.getStringExtra("linkMsgType"));
	}

	/** Hands the agent the push, opens its notification (the n-th) and gives the screen started last. */
	private Intent open(PushMessage msg, int n) throws Exception {
		assertTrue(PushAgent.getInstance(app).receiveMessage(msg));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notifications are never cancelled here, so the total must equal n.
		assertEquals(n, shadowOf(nm).getAllNotifications().size());
		// The shadow looks up notifications by id, so this relies on the n-th push being posted
		// with id n.
		Notification shown = shadowOf(nm).getNotification(n);
		// Sending the content PendingIntent stands for the user tapping the notification.
		shown.contentIntent.send();
		// Idling the main looper lets the work queued by the intent run, so the activities it
		// starts get recorded.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = null;
		// Drains the queue of started activities and keeps the last one; the result is null if
		// nothing was started.
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			started = i;
		}
		return started;
	}

	/**
	 * Searches depth-first for a TextView with exactly this text (untrimmed), and returns null if
	 * there is none.
	 */
	static TextView findText(android.view.View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
