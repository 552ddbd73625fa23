/*
 * Builds an HR reply through ServerApi alone, then checks that the job seeker's HR-reply screen
 * lists it and opens its job. The order matters: an interest message is sent for a job, and its id
 * is found in the HR's interest list by its text. The HR's reply is then attached to that id, and
 * only after that does the seeker log in and open the screen.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.activity.UserMsgHRRetListActivity;
import com.belmetix.android.bean.MsgIntsInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServerApi;

/** HR replies to me: listed with the HR and the job, a tap opens the job. */
@RunWith(RobolectricTestRunner.class)
public class MsgHrReplyTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@Test
	public void anHrReplyIsListedAndOpensItsJob() throws Exception {
		// The nanoTime suffix makes both texts unique per run, so the lookup below picks this
		// run's message even when the server still holds earlier ones.
		String reply = "欢迎来面试" + System.nanoTime() % 100000;
		String interest = "我对前端职位感兴趣" + reply;
		assertEquals("0", ServerApi.getInstance().sendSelfRecommend("100001", "400006", "100003", interest).getResultCode());
		String messageId = null;
		// Scans the whole list and keeps the last match; if nothing matches, messageId stays null
		// and the reply is sent without one.
		for (MsgIntsInfo.MsgIntsInfoData m : ServerApi.getInstance().getInterestMessage("100003", "1", "xx").getData()) {
			if (interest.equals(m.getCmmtContent())) {
				messageId = m.getMessageId();
			}
		}
		assertEquals("0", ServerApi.getInstance().addHrBackMessage("100001", "100003", reply, messageId, "400006").getResultCode());
		MsgCommentsTest.logIn("13800000001", "123456");

		Activity list = Robolectric.buildActivity(UserMsgHRRetListActivity.class).setup().get();
		assertTrue(MsgCommentsTest.shows(list, reply));
		assertTrue(AppDriver.visibleTexts(list.getWindow().getDecorView()).contains("陈志强"));
		assertTrue("the HR's own title", AppDriver.visibleTexts(list.getWindow().getDecorView()).contains("/技术招聘专家"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.msg_hr_ret_listview)).getRefreshableView();
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// The row click must start JobDetailActivity, with the job of the interest message in the
		// JOB_ID extra.
		Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("400006", job.getStringExtra("JOB_ID"));
	}
}
