/*
 * Posts a uniquely suffixed comment through the server api and logs in as the person it targets,
 * then checks that it appears in the comment list. It opens the comment's thread from its row and
 * posts an answer there. Finally it logs in as the author to see the answer in their own list.
 * logIn and shows are static and also used by other test classes.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belmetix.android.activity.MsgCmmtDetailActivity;
import com.belmetix.android.activity.UserMsgCmmtListActivity;
import com.belmetix.android.app.ThisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PasswordEncryptor;
import unnamed.ServerApi;

/** Comments on me: the list, the thread of one, and a reply that reaches its author. */
@RunWith(RobolectricTestRunner.class)
public class MsgCommentsTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	static void logIn(String account, String password) {
		// Runs the password through PasswordEncryptor before the login call and stores the
		// returned user on the app singleton that the screens read.
		ThisApp.instance.setUserData(ServerApi.getInstance().login(account, PasswordEncryptor.encrypt(password), "").getData());
	}

	/**
	 * Polls the screen's visible texts and returns runUntil's result, which is false if the text
	 * never appears.
	 */
	static boolean shows(final Activity screen, final String text) throws InterruptedException {
		return AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains(text);
			}
		});
	}

	@Test
	public void aCommentOnMyPageIsListedAndAnsweredInItsThread() throws Exception {
		String question = "请问还招人吗" + System.nanoTime() % 100000;
		// A result code of 0 is what the test takes as success.
		assertEquals("0", ServerApi.getInstance().addComment("100006", "100003", "1", null, null, null, question, "0").getResultCode());
		logIn("13900000002", "hr123456");

		final Activity list = Robolectric.buildActivity(UserMsgCmmtListActivity.class).setup().get();
		assertTrue(shows(list, question));
		ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.user_cmmt_list_listview)).getRefreshableView();
		View row = null;
		// Only rows already laid out are searched, and the loop stops at the first one whose texts
		// include the question.
		for (int i = 0; i < rows.getChildCount() && row == null; i++) {
			if (AppDriver.visibleTexts(rows.getChildAt(i)).contains(question)) {
				row = rows.getChildAt(i);
			}
		}
		// The thread is opened from the row's write-comment control rather than from a click on
		// the row.
		row.findViewById(R.id.ll_write_comment).performClick();
		Activity thread = AppDriver.next();
		assertTrue(thread instanceof MsgCmmtDetailActivity);
		assertTrue(shows(thread, question));

		String answer = "还在招，欢迎投递";
		((EditText) thread.findViewById(R.id.et_comments)).setText(answer);
		thread.findViewById(R.id.btn_submit).performClick();
		assertTrue(shows(thread, answer));

		// Switches to the comment author's account. A freshly built list must show the answer,
		// which proves it went through the server.
		logIn("test@example.com", "123456");
		Activity authors = Robolectric.buildActivity(UserMsgCmmtListActivity.class).setup().get();
		assertTrue(shows(authors, answer));
	}
}
