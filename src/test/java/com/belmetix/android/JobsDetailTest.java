/*
 * Robolectric tests of the job detail screen for one fixed job. They cover the fields it shows,
 * favouriting and unfavouriting, sending a micro-resume after a confirm dialog, and sending an
 * interested message to the job's HR, plus the post-job screen's title and back button. Tests that
 * need a user sign in a new account through the server's third-party login and set it as the app's
 * session before the screen opens. openDetail waits until the content layout is shown. Results are
 * confirmed by a toast and then through ServerApi lists.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.activity.PostJobActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.JobDataInfo;
import com.belmetix.android.bean.JobInfo;
import com.belmetix.android.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belmetix.android.bean.MsgIntsInfo;
import unnamed.ServerApi;

/** The job detail screen: what it shows, and favorite, micro-resume and "interested" from it. */
@RunWith(RobolectricTestRunner.class)
public class JobsDetailTest {

	private static final String JOB = "400012"; // 销售经理, HR 100005

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/** Signs in a fresh account as the app does after a third-party sign-in. */
	private static String signIn(String uid) {
		// Each test passes its own uid, so no two tests share an account.
		UserInfo info = ServerApi.getInstance().thirdLogin("02", uid, "token", "refresh", "0", "", "测试" + uid, "device");
		// Setting the session directly skips the login screen, which is why every detail screen is
		// opened only after this.
		ThisApp.instance.setUserData(info.getData());
		return info.getData().getUserId();
	}

	private static Activity openDetail() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class);
		intent.putExtra("JOB_ID", JOB);
		intent.putExtra("JOB_NAME", "销售经理");
		intent.putExtra("EN_LOGO", "");
		final Activity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
		// Fields are read only after ll_content is shown.
		assertTrue(AppDriver.runUntil(() -> detail.findViewById(R.id.ll_content).isShown()));
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Null info or data gives an empty list, so contains is false instead of throwing.
	 */
	private static List<String> ids(JobInfo info) {
		List<String> ids = new ArrayList<String>();
		if (info != null && info.getData() != null) {
			for (JobDataInfo j : info.getData()) {
				ids.add(j.getJobId());
			}
		}
		return ids;
	}

	private static boolean toast(String text) throws InterruptedException {
		// Polls until the latest toast has exactly this text.
		return AppDriver.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void viewJobDetail() throws Exception {
		Activity detail = openDetail();
		assertEquals("销售经理", text(detail, R.id.job_name));
		assertEquals("赵磊", text(detail, R.id.hr_name));
		assertEquals("深圳", text(detail, R.id.tv_loction));
		assertTrue(AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("五险一金"));
	}

	@Test
	public void favoriteAndUnfavoriteAJob() throws Exception {
		String userId = signIn("jobs-favorite");
		Activity detail = openDetail();
		assertEquals("收藏职位", text(detail, R.id.tv_focus_job_status));
		detail.findViewById(R.id.ll_focus_job).performClick();
		assertTrue(toast("已添加收藏"));
		assertEquals("已收藏", text(detail, R.id.tv_focus_job_status));
		assertTrue(ids(ServerApi.getInstance().getJobFocus(userId, "1", "xx")).contains(JOB));

		// A second screen is opened, so the favourite state it shows must come from persisted
		// data, not from the first screen.
		Activity again = openDetail();
		assertEquals("已收藏", text(again, R.id.tv_focus_job_status));
		again.findViewById(R.id.ll_focus_job).performClick();
		assertTrue(toast("已取消收藏"));
		assertTrue(!ids(ServerApi.getInstance().getJobFocus(userId, "1", "xx")).contains(JOB));
	}

	@Test
	public void sendMicroResume() throws Exception {
		String userId = signIn("jobs-resume");
		ServerApi.getInstance().updateResumeInfo("xx", userId, "周测试", "0", "武汉大学", "2020", "3", "市场营销", "4403",
				"resume@example.com", "13700000000", "4403", "500101", "4");
		// Without this second sign-in, the session would still hold the state from before the
		// resume existed.
		signIn("jobs-resume"); // the resume flag comes with the sign-in
		Activity detail = openDetail();
		detail.findViewById(R.id.ll_send_resume).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog must ask the micro-resume question and show its positive button
		// before that button is pressed.
		assertEquals("亲，您确定要投微简历?", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
		assertTrue(confirm.findViewById(R.id.btn_pos).isShown());
		confirm.findViewById(R.id.btn_pos).performClick();
		// The send is confirmed by polling the user's submit record for this job id.
		assertTrue(AppDriver.runUntil(() -> ids(ServerApi.getInstance().getResumeSubmitRecord(userId, "1", "xx")).contains(JOB)));
	}

	@Test
	public void tellTheHrImInterested() throws Exception {
		signIn("jobs-interested");
		Activity detail = openDetail();
		detail.findViewById(R.id.ll_interested).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.et_content)).setText("我有五年销售经验");
		popup.findViewById(R.id.tv_send).performClick();
		assertTrue(toast("发送成功"));

		boolean found = false;
		// The message is searched for among the interest messages of HR 100005, the HR named for
		// JOB.
		MsgIntsInfo msgs = ServerApi.getInstance().getInterestMessage("100005", "1", "xx");
		for (MsgIntsInfo.MsgIntsInfoData m : msgs.getData()) {
			found |= JOB.equals(m.getJobId()) && "我有五年销售经验".equals(m.getCmmtContent());
		}
		assertTrue(found);
	}

	@Test
	public void postJobScreenShowsItsTitleAndGoesBack() {
		Activity post = Robolectric.buildActivity(PostJobActivity.class).setup().get();
		assertEquals("发布职位", text(post, R.id.title));
		post.findViewById(R.id.ll_left).performClick();
		// Clicking ll_left must finish the screen at once, with nothing to wait for.
		assertTrue(post.isFinishing());
	}
}
