package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import com.belmetix.android.app.ThisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		Activity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return ThisApp.instance.getUserData() != null;
			}
		}));
	}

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
		Intent intent = new Intent().setClassName("com.belmetix.android", HRDetailActivity.class.getName()).putExtra("HR_ID", "100003")
				.putExtra("HR_NAME", "陈志强").putExtra("HR_MOTTO", "").putExtra("HR_IMG", "");
		Activity hr = Robolectric.buildActivity(HRDetailActivity.class, intent).setup().get();
		assertTrue(MsgCommentsTest.shows(hr, "陈志强"));
		hr.findViewById(R.id.ll_im).performClick();
		Activity chat = awaitNext();
		assertTrue(String.valueOf(chat), chat instanceof ChattingActivity);
		assertEquals("100003", chat.getIntent().getStringExtra(ChattingActivity.EXTRA_USER_ID));
		assertEquals("100003", ((android.widget.TextView) chat.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aTextTypedInTheChatWithAnHrIsSentAndListedInThatConversation() throws Exception {
		logIn("13800000001", "123456");
		Intent intent = new Intent().setClassName("com.belmetix.android", HRDetailActivity.class.getName()).putExtra("HR_ID", "100003")
				.putExtra("HR_NAME", "陈志强").putExtra("HR_MOTTO", "").putExtra("HR_IMG", "");
		Activity hr = Robolectric.buildActivity(HRDetailActivity.class, intent).setup().get();
		assertTrue(MsgCommentsTest.shows(hr, "陈志强"));
		hr.findViewById(R.id.ll_im).performClick();
		final Activity chat = awaitNext();
		assertTrue(String.valueOf(chat), chat instanceof ChattingActivity);
		View root = chat.getWindow().getDecorView();
		((EditText) root.findViewWithTag(ChattingActivity.TAG_INPUT)).setText("您好，想了解一下这个职位");
		root.findViewWithTag(ChattingActivity.TAG_SEND).performClick();
		final View messages = root.findViewWithTag(ChattingActivity.TAG_MESSAGES);
		final Conversation conversation = ((YWIMKit) IMSdkFacade.getIMKit()).getConversationService().getConversationCreater().createConversation("100003");
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				YWMessage last = conversation.getMessageService().I();
				return AppDriver.visibleTexts(messages).contains("您好，想了解一下这个职位") && last != null
						&& last.getHasSend() == YWMessageType.SendState.sended;
			}
		}));
		assertEquals("您好，想了解一下这个职位", conversation.getMessageService().I().getMessageBody().getContent());
	}

	@Test
	public void chatSettingsBlockThePartnerAndClearTheHistory() throws Exception {
		logIn("13800000001", "123456");
		final YWIMKit kit = (YWIMKit) IMSdkFacade.getIMKit();
		AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return kit.getIMCore().of() == YWLoginState.success;
			}
		});
		Intent intent = new Intent().setClassName("com.belmetix.android", HRDetailActivity.class.getName()).putExtra("HR_ID", "100004")
				.putExtra("HR_NAME", "刘婷").putExtra("HR_MOTTO", "").putExtra("HR_IMG", "");
		Activity hr = Robolectric.buildActivity(HRDetailActivity.class, intent).setup().get();
		assertTrue(MsgCommentsTest.shows(hr, "刘婷"));
		hr.findViewById(R.id.ll_im).performClick();
		Activity chat = awaitNext();
		chat.findViewById(R.id.ll_edit).performClick();
		Activity set = AppDriver.next();
		assertTrue(set instanceof ChatSetActivity);
		assertFalse(kit.getIMCore().is().This("100004", ThisApp.instance.getAPP_KEY()));
		set.findViewById(R.id.iv_shield).performClick();
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return kit.getIMCore().is().This("100004", ThisApp.instance.getAPP_KEY());
			}
		}));
		set.findViewById(R.id.tv_clear).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}
}
