/*
 * Robolectric tests of an HR's inbox. Each test first seeds the server through ServerApi as a job
 * seeker would, by saving and sending a resume or by sending an interest message. It then signs in
 * as the receiving HR and drives the list screen. Effects are checked on the server: the resume
 * must end up marked read, and the reply must appear among the seeker's HR messages.
 */
package com.belmetix.android;

import static com.belmetix.android.CompanyTest.find;
import static com.belmetix.android.CompanyTest.login;
import static com.belmetix.android.CompanyTest.shows;
import static com.belmetix.android.CompanyTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.belmetix.android.activity.HrRevResumeActivity;
import com.belmetix.android.activity.ResumeDetailActivity;
import com.belmetix.android.activity.UserMsgIntstListActivity;
import com.belmetix.android.bean.MsgHrRetInfo;
import com.belmetix.android.bean.RevResumeInfoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerApi;

/** An HR's work: resumes received, answers to "interested" messages. */
@RunWith(RobolectricTestRunner.class)
public class HrWorkTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@Test
	public void hrOpensReceivedResume() throws Exception {
		ServerApi api = ServerApi.getInstance();
		// The resume must exist before it is sent. Both calls must return "0", or an empty HR list
		// would fail the test for the wrong reason.
		assertEquals("0", api.updateResumeInfo("xx", "100001", "孙小北", "0", "武汉大学", "2020", "3", "计算机科学", "1101",
				"sun@example.com", "13800000001", "1101", "xx", "xx").getResultCode());
		assertEquals("0", api.sendResume("100001", "xx", "400012", "100005").getResultCode());

		login("13900000004", "hr123456");
		Activity list = Robolectric.buildActivity(HrRevResumeActivity.class).setup().get();
		assertTrue(shows(list, "孙小北"));
		tapRow(list, "孙小北");
		Activity resume = AppDriver.next();
		assertTrue(resume instanceof ResumeDetailActivity);
		// The detail screen must receive the applicant's id under USER_ID.
		assertEquals("100001", resume.getIntent().getStringExtra("USER_ID"));
		// Marking the resume read happens after opening it, so the HR's resume list is polled
		// until the applicant's entry has read flag "1"; a missing entry counts as not yet read.
		assertTrue(AppDriver.runUntil(() -> {
			for (RevResumeInfoData d : api.getResumeList("100005", "1", "xx").getData()) {
				if ("100001".equals(d.getUserId())) {
					return "1".equals(d.getHrReadFlag());
				}
			}
			return false;
		}));
	}

	@Test
	public void hrAnswersInterest() throws Exception {
		ServerApi api = ServerApi.getInstance();
		assertEquals("0", api.sendSelfRecommend("100006", "400011", "100004", "我对产品助理很感兴趣").getResultCode());

		login("13900000003", "hr123456");
		Activity list = Robolectric.buildActivity(UserMsgIntstListActivity.class).setup().get();
		assertTrue(shows(list, "我对产品助理很感兴趣"));
		View row = find(list.getWindow().getDecorView(), "我对产品助理很感兴趣");
		// Climbs to the list row so that rl_content is the one in the row holding this message.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// Tapping the message brings up the reply box on the same screen; btn_submit then sends
		// the reply.
		row.findViewById(R.id.rl_content).performClick();
		((EditText) list.findViewById(R.id.et_comments)).setText("欢迎来面试");
		list.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppDriver.runUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())));
		boolean found = false;
		for (MsgHrRetInfo.MsgHrRetInfoData m : api.getHrMessage("100006", "1", "xx").getData()) {
			// |= keeps found true once any message matches text, HR name and job name all
			// together.
			found |= "欢迎来面试".equals(m.getCmmtContent()) && "刘婷".equals(m.getHrName()) && "产品助理".equals(m.getJobName());
		}
		assertTrue(found);
	}
}
