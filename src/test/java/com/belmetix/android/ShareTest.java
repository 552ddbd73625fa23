/*
 * Drives the job detail screen against the backend that AppDriver.server() provides. The user logs
 * in first, so the share is made as that user. The test taps share, then the wechat option in the
 * dialog that opens, and waits for the success toast. It then polls the backend's share count for
 * the job until it has grown by the app's own record.
 */
package com.belmetix.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.bean.FocusInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerApi;

/** Sharing a job to WeChat from its page completes and is logged with the backend. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void setUp() {
		// Runs before each test, so the backend is up before any ServerApi call or screen load.
		AppDriver.server();
	}

	/** The number of shares the backend has logged for an object, this look-up's own included. */
	private static int shares(String objectId) {
		// The count is read through addShareRecord itself, and getFocusNums of its answer is
		// parsed as an int; a non-numeric count throws NumberFormatException.
		return Integer.parseInt(((FocusInfo) ServerApi.getInstance().addShareRecord(objectId, "100001", "3", "01")).getData().getFocusNums());
	}

	@Test
	public void aJobSharedToWechatIsLogged() throws Exception {
		MsgCommentsTest.logIn("13800000001", "123456");
		Intent intent = new Intent().setClassName("com.belmetix.android", JobDetailActivity.class.getName())
				.putExtra("JOB_ID", "400005").putExtra("JOB_NAME", "UI设计师").putExtra("EN_LOGO", "");
		final Activity job = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
		assertTrue(MsgCommentsTest.shows(job, "UI设计师"));
		// Taken after the screen shows and before the share tap, so the baseline leaves out the
		// app's record.
		int before = shares("400005");

		job.findViewById(R.id.ll_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return "分享成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// Each look-up logs one share itself; the app's own record is the one more.
		boolean logged = false;
		// Example: before = 10. If the app's record has landed, poll 1 sees 10 + 1 + 1 = 12. If it
		// lands late, poll 1 sees 11 and fails, and poll 2 sees 10 + 2 + 1 = 13 and matches,
		// because the expected value rises with k. The loop gives up after 20 polls about 50 ms
		// apart.
		for (int k = 1; k <= 20 && !logged; k++) {
			logged = shares("400005") == before + k + 1;
			Thread.sleep(50);
		}
		assertTrue(logged);
	}
}
