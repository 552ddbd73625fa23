/*
 * Robolectric tests of one-to-one chat between a job seeker and an HR, run against the local
 * backend and the app's IM kit. Helpers log in through LoginPhoneActivity, open an HR's page and
 * tap its chat entry, and type into the chat screen found by its view tags. They also open
 * conversations from the message center under the mine tab. Tests switch between several accounts
 * within one test, so each login replaces the previous user. Stored messages are checked through
 * the kit returned by IMSdkFacade.getIMKit().
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.mobileim.kit.ChattingActivity;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.login.YWLoginState;
import com.belmetix.android.activity.ChatSetActivity;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.SysSetHomeActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.app.ThisApp;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.Conversation;
import unnamed.IMSdkFacade;

/** Private chat with an HR, from the HR's page. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/** Logs in through the login screen, as the user does. */
	static void logIn(String account, String password) throws InterruptedException {
		// Fills the real form and clicks login; success means the login screen finishes within
		// runUntil's 20 s, otherwise the assertion fails.
		final Activity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		}));
	}

	/**
	 * Polls for the next started screen and returns null if none appears in time; callers assert
	 * on its type.
	 */
	static Activity awaitNext() throws InterruptedException {
		final Activity[] next = new Activity[1];
		AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				next[0] = AppDriver.next();
				return next[0] != null;
			}
		});
		return next[0];
	}

	@Test
	public void theChatButtonOnAnHrPageOpensTheChatWithThatHr() throws Exception {
		logIn("13800000001", "123456");
		Activity chat = chatWith("100003", "陈志强");
		assertTrue(String.valueOf(chat), chat instanceof ChattingActivity);
		assertEquals("100003", chat.getIntent().getStringExtra(ChattingActivity.EXTRA_USER_ID));
		// The chat title shows the HR's id, not the name passed to chatWith.
		assertEquals("100003", ((android.widget.TextView) chat.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aTextTypedInTheChatWithAnHrIsSentAndListedInThatConversation() throws Exception {
		logIn("13800000001", "123456");
		final Activity chat = chatWith("100003", "陈志强");
		assertTrue(String.valueOf(chat), chat instanceof ChattingActivity);
		send(chat, "您好，想了解一下这个职位");
		// The message list is found through ChattingActivity.TAG_MESSAGES, the same tag messagesIn
		// uses.
		final View messages = chat.getWindow().getDecorView().findViewWithTag(ChattingActivity.TAG_MESSAGES);
		// The conversation with 100003 is obtained through the kit's conversation creator, so its
		// message service can be compared with what the screen shows.
		final Conversation conversation = ((YWIMKit) IMSdkFacade.getIMKit()).getConversationService().getConversationCreater().createConversation("100003");
		// Waits for two things at once: the text in the visible list and the message's send state
		// reaching sended, so the assertion below reads the sent message.
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				YWMessage last = conversation.getMessageService().I();
				return AppDriver.visibleTexts(messages).contains("您好，想了解一下这个职位") && last != null
						&& last.getHasSend() == YWMessageType.SendState.sended;
			}
		}));
		assertEquals("您好，想了解一下这个职位", conversation.getMessageService().I().getMessageBody().getContent());
	}

	/** Opens the HR's page and taps "私信" there, as the user does; the chat screen it opens. */
	static Activity chatWith(String hrId, String hrName) throws InterruptedException {
		// Explicit package and class name plus the four extras the HR page is given; motto and
		// image are empty strings.
		Intent intent = new Intent().setClassName("com.belmetix.android", HRDetailActivity.class.getName()).putExtra("HR_ID", hrId)
				.putExtra("HR_NAME", hrName).putExtra("HR_MOTTO", "").putExtra("HR_IMG", "");
		Activity hr = Robolectric.buildActivity(HRDetailActivity.class, intent).setup().get();
		// Waits for the HR's name so the page has loaded before its chat entry is tapped.
		assertTrue(MsgCommentsTest.shows(hr, hrName));
		assertTrue(hr.findViewById(R.id.ll_im).isShown());
		// performClick fires even on a hidden view, hence the isShown assertion just before it.
		hr.findViewById(R.id.ll_im).performClick();
		return awaitNext();
	}

	static void send(Activity chat, String text) {
		View root = chat.getWindow().getDecorView();
		((EditText) root.findViewWithTag(ChattingActivity.TAG_INPUT)).setText(text);
		// Checked as shown for the same reason: a click on a hidden send button would still fire.
		assertTrue(root.findViewWithTag(ChattingActivity.TAG_SEND).isShown());
		root.findViewWithTag(ChattingActivity.TAG_SEND).performClick();
	}

	/** The user sends the text from the HR's page; then the HR logs in. */
	private static void textToHr(String hrAccount, String hrId, String hrName, String text) throws InterruptedException {
		// Sends as the seeker 13800000001, then ends logged in as the HR so the caller continues
		// on the HR's side.
		logIn("13800000001", "123456");
		Activity chat = chatWith(hrId, hrName);
		send(chat, text);
		assertTrue(MsgCommentsTest.shows(chat, text));
		logIn(hrAccount, "hr123456");
	}

	/** The HR finds the text in the message center, reads it there and replies; the reply reaches the user. */
	@Test
	public void aTextToAnHrIsReadInTheirMessageCenterAndTheReplyComesBack() throws Exception {
		textToHr("13900000004", "100005", "赵磊", "赵经理您好，销售经理还招人吗");
		// The controller is kept so the tabs can be paused and resumed later and the mine tab
		// label checked again.
		ActivityController<TabFramentActivity> tabs = Robolectric.buildActivity(TabFramentActivity.class).setup();
		Activity center = messageCenter(tabs.get());
		// The row reads sender id, unread count in parentheses and last text: here one unread
		// message from 100001.
		assertTrue(MsgCommentsTest.shows(center, "100001 (1): 赵经理您好，销售经理还招人吗"));
		// After a pause and resume the mine tab shows the same single unread; after the reply
		// below it drops back to plain "我的".
		assertTrue(MsgCommentsTest.shows(tabs.pause().resume().get(), "我的(1)"));
		View row = SettingsTest.withText(center.getWindow().getDecorView(), "100001 (1): 赵经理您好，销售经理还招人吗");
		assertTrue(row.isShown());
		row.performClick();
		// Tapping the row is expected to start the chat at once, so next() is read without
		// waiting.
		Activity reply = AppDriver.next();
		assertTrue(String.valueOf(reply), reply instanceof ChattingActivity);
		assertTrue(MsgCommentsTest.shows(reply, "赵经理您好，销售经理还招人吗"));
		send(reply, "还在招，欢迎投简历");
		// Replying leaves the conversation read: the count becomes (0) and the last text is the
		// reply.
		assertTrue(MsgCommentsTest.shows(center, "100001 (0): 还在招，欢迎投简历"));
		assertTrue(MsgCommentsTest.shows(tabs.pause().resume().get(), "我的"));

		// Back as the seeker, the HR's reply must be in the chat opened from the HR page.
		logIn("13800000001", "123456");
		assertTrue(MsgCommentsTest.shows(chatWith("100005", "赵磊"), "还在招，欢迎投简历"));
	}

	/** A text received posts the app's notification; opening it shows the main tabs. */
	@Test
	public void aReceivedTextIsNotifiedAndTheNotificationOpensTheMainTabs() throws Exception {
		textToHr("13900000003", "100004", "刘婷", "刘经理您好，想投产品助理");
		// Shadow of the system notification service; the newest notification is the last one in
		// getAllNotifications.
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) ThisApp.instance.getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return notifications.size() > 0;
			}
		}));
		Notification shown = notifications.getAllNotifications().get(notifications.size() - 1);
		assertEquals("车企人", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("刘经理您好，想投产品助理", shown.extras.getString(Notification.EXTRA_TEXT));
		// Drops intents the app started earlier, so the one checked below can only come from the
		// notification's PendingIntent.
		shadowOf(ThisApp.instance).clearNextStartedActivities();
		shown.contentIntent.send();
		// Sending the PendingIntent posts work to the main looper; idle() runs it before the
		// started intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(TabFramentActivity.class.getName(), shadowOf(ThisApp.instance).getNextStartedActivity().getComponent().getClassName());
	}

	/** The message center, opened from the mine tab; its IM list shows a row a conversation. */
	private static Activity messageCenter(Activity tabs) throws InterruptedException {
		assertTrue(tabs.findViewById(R.id.tab_mine).isShown());
		tabs.findViewById(R.id.tab_mine).performClick();
		assertTrue(tabs.findViewById(R.id.tv_mine_msg).isShown());
		tabs.findViewById(R.id.tv_mine_msg).performClick();
		// The tap on tv_mine_msg starts the message center, which awaitNext then opens.
		return awaitNext();
	}

	/** Opens the conversation's row in the message center: the chat it shows. */
	private static Activity openRow(String row) throws InterruptedException {
		// A fresh tabs screen on each call, so the center lists the conversations of the account
		// logged in at that moment.
		Activity center = messageCenter(Robolectric.buildActivity(TabFramentActivity.class).setup().get());
		assertTrue(row, MsgCommentsTest.shows(center, row));
		View view = SettingsTest.withText(center.getWindow().getDecorView(), row);
		assertTrue(view.isShown());
		view.performClick();
		return awaitNext();
	}

	private static List<String> messagesIn(Activity chat) {
		return AppDriver.visibleTexts(chat.getWindow().getDecorView().findViewWithTag(ChattingActivity.TAG_MESSAGES));
	}

	/** The user's texts and the HR's reply stay in the user's chat across log-outs; clearing empties it. */
	@Test
	public void theChatHistoryStaysWithTheAccountAfterLoggingOutAndIn() throws Exception {
		logIn("13800000001", "123456");
		Activity chat = chatWith("100002", "王海燕");
		send(chat, "王经理您好");
		send(chat, "想应聘测试工程师");
		assertTrue(MsgCommentsTest.shows(chat, "想应聘测试工程师"));
		// Logs out through the settings screen's exit button and its confirmation dialog before
		// switching to the HR.
		Activity settings = Robolectric.buildActivity(SysSetHomeActivity.class).setup().get();
		settings.findViewById(R.id.btn_exit).performClick();
		SettingsTest.tapInLatestDialog("确定");

		logIn("13900000001", "hr123456");
		// (2) counts both unread texts from 100001.
		Activity hrChat = openRow("100001 (2): 想应聘测试工程师");
		assertTrue(MsgCommentsTest.shows(hrChat, "想应聘测试工程师"));
		// Exact list: the HR's chat shows only the two texts, in sending order.
		assertEquals(Arrays.asList("王经理您好", "想应聘测试工程师"), messagesIn(hrChat));
		send(hrChat, "欢迎投递简历");
		assertTrue(MsgCommentsTest.shows(hrChat, "欢迎投递简历"));

		logIn("13800000001", "123456");
		// The seeker's row counts one unread: the HR's reply.
		final Activity again = openRow("100002 (1): 欢迎投递简历");
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return messagesIn(again).equals(Arrays.asList("王经理您好", "想应聘测试工程师", "欢迎投递简历"));
			}
		}));
		List<String> authors = new java.util.ArrayList<String>();
		// Walks the stored messages from the kit's conversation with 100002, as darkness() returns
		// them, keeping each author id after its first eight characters.
		for (YWMessage message : ((YWIMKit) IMSdkFacade.getIMKit()).getConversationService().getConversationCreater().createConversation("100002").getMessageService().darkness()) {
			authors.add(message.getAuthorUserId().substring(8));
		}
		// Two messages from the seeker 100001, then one from the HR 100002.
		assertEquals(Arrays.asList("100001", "100001", "100002"), authors);
		again.findViewById(R.id.ll_edit).performClick();
		Activity set = AppDriver.next();
		assertTrue(set instanceof ChatSetActivity);
		// Clearing in ChatSetActivity must also empty the list of the chat still open, which is
		// polled until it is empty.
		set.findViewById(R.id.tv_clear).performClick();
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return messagesIn(again).isEmpty();
			}
		}));

		// A conversation with nothing new since the last login is listed as it was left: read.
		logIn("13900000001", "hr123456");
		// The seeker's clearing leaves the HR's row and last text in place.
		assertTrue(MsgCommentsTest.shows(messageCenter(Robolectric.buildActivity(TabFramentActivity.class).setup().get()), "100001 (0): 欢迎投递简历"));
	}

	@Test
	public void chatSettingsBlockThePartnerAndClearTheHistory() throws Exception {
		logIn("13800000001", "123456");
		final YWIMKit kit = (YWIMKit) IMSdkFacade.getIMKit();
		// Waits for the IM core to report success, since the block check below goes through it;
		// the wait is not asserted.
		AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return kit.getIMCore().of() == YWLoginState.success;
			}
		});
		Activity chat = chatWith("100004", "刘婷");
		chat.findViewById(R.id.ll_edit).performClick();
		Activity set = AppDriver.next();
		assertTrue(set instanceof ChatSetActivity);
		// The same kit expression is false before the tap on iv_shield and must become true after
		// it.
		assertFalse(kit.getIMCore().is().This("100004", ThisApp.instance.getAPP_KEY()));
		set.findViewById(R.id.iv_shield).performClick();
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return kit.getIMCore().is().This("100004", ThisApp.instance.getAPP_KEY());
			}
		}));
		set.findViewById(R.id.tv_clear).performClick();
		// The toast is read right after the click, so clearing must report without waiting.
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}
}
