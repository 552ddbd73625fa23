/*
 * Exercises the resume screens as a freshly registered, logged-in user. setUp keeps the account's
 * user id, which both the resume detail intent and the direct ServerApi checks use. Tests drive
 * the screens by clicks, follow launches with AppDriver.next or Robolectric's record of started
 * activities, and pass results between separately built screens by hand with receiveResult. Some
 * tests seed data straight through ServerApi first, so the list screens have rows to open.
 * editRow, pickDate and clickUp are the shared gestures for the text dialog, the date dialog and
 * list rows.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.activity.JobExpAddActivity;
import com.belmetix.android.activity.JobExpEditActivity;
import com.belmetix.android.activity.JobExpEditDescriptionActivity;
import com.belmetix.android.activity.JobExpListActivity;
import com.belmetix.android.activity.ResumeDetailActivity;
import com.belmetix.android.activity.UserResumeSentRecdActivity;
import com.belmetix.android.activity.UserResumeSetActivity;
import com.belmetix.android.app.ThisApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerApi;

/** Jobs 65-71: the resume hub, the micro-resume, work experience, resumes sent. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

	private String userId;

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		// Logs in with "123456", the password newUser registers every account with.
		PersonBrowseTest.login(PersonDetailTest.newUser("简" + System.nanoTime() % 100000), "123456");
		// Read after login, so it is the new account's id, which every intent and ServerApi call
		// below uses.
		userId = ThisApp.instance.getUserData().getUserId();
	}

	private static Activity hub() {
		return Robolectric.buildActivity(UserResumeSetActivity.class).setup().get();
	}

	private static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/** Types into the shared edit dialog a row opens and submits it. */
	static void editRow(Activity a, int row, String value) {
		// The row must be shown before it is clicked, as it would be for a user tapping it.
		assertTrue(a.findViewById(row).isShown());
		a.findViewById(row).performClick();
		// The row click opens a dialog holding edittext and btn_submit, and the latest dialog is
		// that one.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edittext)).setText(value);
		d.findViewById(R.id.btn_submit).performClick();
	}

	private Activity resume() {
		// USER_ID picks whose resume the detail screen loads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeDetailActivity.class).putExtra("USER_ID", userId);
		return Robolectric.buildActivity(ResumeDetailActivity.class, intent).setup().get();
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void resumeHubTogglesPublicAndOpensItsScreens() throws Exception {
		Activity tabs = Robolectric.buildActivity(com.belmetix.android.activity.TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.tab_mine).performClick();
		tabs.findViewById(R.id.tv_mine_resume).performClick();
		Activity hub = AppDriver.next();
		assertTrue(hub instanceof UserResumeSetActivity);
		TextView label = text(hub, R.id.tv_switch);
		// Waits until the loaded state reads 已公开, so the click below switches the resume from
		// public to closed.
		assertTrue(AppDriver.runUntil(() -> "已公开".equals(label.getText().toString())));
		hub.findViewById(R.id.resume_switch).performClick();
		// Polls the server until the open flag is no longer "0"; only then must the label read
		// 已关闭.
		assertTrue(AppDriver.runUntil(() -> "0".equals(ServerApi.getInstance().getResumeInfo(userId).getData().getResumeOpenFlag()) == false));
		assertEquals("已关闭", label.getText().toString());
		// A second hub loads the state again, which shows the switch was kept and not only
		// redrawn.
		Activity again = hub();
		assertTrue(AppDriver.runUntil(() -> "已关闭".equals(text(again, R.id.tv_switch).getText().toString())));

		again.findViewById(R.id.ll_my_resume).performClick();
		// getNextStartedActivity removes the intent it returns, so each click here is matched to
		// its own launch in order.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ResumeDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(userId, open.getStringExtra("USER_ID"));
		again.findViewById(R.id.ll_my_resume_record).performClick();
		assertEquals(UserResumeSentRecdActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editMicroResume() throws Exception {
		Activity resume = resume();
		// Waits for the loading indicator to leave before the rows are edited.
		assertTrue(AppDriver.runUntil(() -> resume.findViewById(R.id.top_progress).getVisibility() != android.view.View.VISIBLE));
		editRow(resume, R.id.ll_name, "简小红");
		editRow(resume, R.id.ll_university, "四川大学");
		editRow(resume, R.id.ll_email, "hong@example.com");
		resume.findViewById(R.id.ll_sex).performClick();
		// Sex is chosen from a list dialog rather than typed in.
		UserHomeEditTest.clickInLatestDialog("女");
		// ll_edit saves all the edited rows together, and the 保存成功 toast confirms it.
		resume.findViewById(R.id.ll_edit).performClick();
		assertTrue(AppDriver.runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));

		// A fresh screen reloads the resume, so the assertions read the saved values.
		Activity again = resume();
		assertTrue(PersonBrowseTest.shows(again, "四川大学"));
		assertEquals("简小红", text(again, R.id.tv_name).getText().toString());
		assertEquals("hong@example.com", text(again, R.id.tv_email).getText().toString());
		assertEquals("女", text(again, R.id.tv_sex).getText().toString());
	}

	private static void pickDate(Activity a, int row) {
		a.findViewById(row).performClick();
		// Pressing tv_save accepts whatever date the dialog already shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
	}

	@Test
	public void listAndAddWorkExperienceWithDescription() throws Exception {
		Activity resume = resume();
		assertTrue(AppDriver.runUntil(() -> resume.findViewById(R.id.top_progress).getVisibility() != android.view.View.VISIBLE));
		resume.findViewById(R.id.ll_work_exp).performClick();
		// peek leaves the launch in the queue; the next line takes it out.
		assertTrue(AppDriver.runUntil(() -> shadowOf(resume).peekNextStartedActivityForResult() != null));
		Intent listIntent = shadowOf(resume).getNextStartedActivityForResult().intent;
		// Built from the recorded intent, so the list screen receives the extras the resume screen
		// put on it.
		Activity list = Robolectric.buildActivity(JobExpListActivity.class, listIntent).setup().get();

		list.findViewById(R.id.add).performClick();
		Activity add = AppDriver.next();
		assertTrue(add instanceof JobExpAddActivity);
		editRow(add, R.id.ll_company, "蓝海科技");
		editRow(add, R.id.ll_department, "研发部");
		pickDate(add, R.id.work_exp_start_time);
		pickDate(add, R.id.work_exp_end_time);
		add.findViewById(R.id.ll_description).performClick();
		Intent descIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		Activity desc = Robolectric.buildActivity(JobExpEditDescriptionActivity.class, descIntent).setup().get();
		((EditText) desc.findViewById(R.id.work_exp_description)).setText("负责客户端开发");
		desc.findViewById(R.id.save).performClick();
		assertTrue(desc.isFinishing());
		// Separately built activities do not pass results to each other, so the description
		// screen's code and intent are handed to the add screen by hand.
		shadowOf(add).receiveResult(descIntent, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
		add.findViewById(R.id.save).performClick();
		// After saving, a dialog with a 不了 (decline) choice appears; this polls until it exists,
		// then declines it.
		assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& UserHomeEditTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不了") != null));
		UserHomeEditTest.clickInLatestDialog("不了");
		// Declining finishes the add screen, and the list must then show the new company and
		// department.
		assertTrue(add.isFinishing());
		assertTrue(PersonBrowseTest.shows(list, "蓝海科技"));
		assertTrue(PersonBrowseTest.shows(list, "研发部"));
	}

	@Test
	public void editThenDeleteWorkExperience() throws Exception {
		String resumeId = ServerApi.getInstance().getResumeInfo(userId).getData().getResumeId();
		// Seeds one work experience straight through the server, with months such as "201801"; "0"
		// means it was saved.
		assertEquals("0", ServerApi.getInstance().updateWorkExpInfo(resumeId, userId, "xx", "旧公司", "测试部", "201801", "201912", "写测试")
				.getResultCode());
		Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), JobExpListActivity.class)
				.putExtra("RESUME_ID", resumeId).putExtra("USER_ID", userId);
		Activity list = Robolectric.buildActivity(JobExpListActivity.class, listIntent).setup().get();
		assertTrue(PersonBrowseTest.shows(list, "旧公司"));

		// Opening a row starts the edit screen for that entry.
		clickUp(list, "旧公司");
		Activity edit = AppDriver.next();
		assertTrue(edit instanceof JobExpEditActivity);
		editRow(edit, R.id.ll_company, "新公司");
		edit.findViewById(R.id.save).performClick();
		assertTrue(AppDriver.runUntil(() -> edit.isFinishing()));
		assertTrue(PersonBrowseTest.shows(list, "新公司"));

		clickUp(list, "新公司");
		Activity again = AppDriver.next();
		again.findViewById(R.id.delete).performClick();
		// Deleting asks for confirmation, and 确定 accepts it.
		UserHomeEditTest.clickInLatestDialog("确定");
		assertTrue(AppDriver.runUntil(() -> again.isFinishing()));
		assertTrue(AppDriver.runUntil(() -> !AppDriver.visibleTexts(list.getWindow().getDecorView()).contains("新公司")));
		// The server reports the work experience count as a string, which is "0" once the only
		// entry is gone.
		assertEquals("0", ServerApi.getInstance().getResumeInfo(userId).getData().getWorkExpNum());
	}

	/** Clicks the list row (the view carrying the entry) that holds the text. */
	private static void clickUp(Activity list, String text) {
		android.view.View v = UserHomeEditTest.withText(list.getWindow().getDecorView(), text);
		// Walks up from the text's view to the first parent tagged with a WorkExpData, which is
		// the row that takes the click. The loop ends with null once it passes the root.
		while (v != null && !(v.getTag() instanceof com.belmetix.android.bean.WorkExpData)) {
			v = (android.view.View) v.getParent();
		}
		v.performClick();
	}

	@Test
	public void resumesISentOpenTheJob() throws Exception {
		String resumeId = ServerApi.getInstance().getResumeInfo(userId).getData().getResumeId();
		// Fills the resume before it is sent, then sends it for job 400001.
		assertEquals("0", ServerApi.getInstance().updateResumeInfo(resumeId, userId, "投递人", "0", "xx", "xx", "xx", "xx", "xx", "xx", "xx",
				"xx", "xx", "xx").getResultCode());
		assertEquals("0", ServerApi.getInstance().sendResume(userId, resumeId, "400001", "100002").getResultCode());
		Activity sent = Robolectric.buildActivity(UserResumeSentRecdActivity.class).setup().get();
		assertTrue(PersonBrowseTest.shows(sent, "Android开发工程师"));
		ListView list = ((PullToRefreshListView) sent.findViewById(R.id.listview)).getRefreshableView();
		// Position 1 is the first data row, because the pull-to-refresh list puts its own header
		// at position 0.
		list.performItemClick(null, 1, 1);
		Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("400001", job.getStringExtra("JOB_ID"));
	}
}
