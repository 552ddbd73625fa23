/*
 * Robolectric tests of HR pages as seen by job seekers and by other HRs. They cover the HR tab
 * list, search with its saved history, the join application, an HR's profile and job list,
 * following, following back a fan, and rating and commenting. Shared helpers from CompanyTest find
 * text, check visibility and tap rows. hrDetail here is also used by HrProfileTest to open a
 * profile directly. Each test starts the server in setUp and waits for background work in settle,
 * and asynchronous results are polled with AppDriver.runUntil, either on screen or through
 * ServerApi.
 */
package com.belmetix.android;

import static com.belmetix.android.CompanyTest.find;
import static com.belmetix.android.CompanyTest.login;
import static com.belmetix.android.CompanyTest.shows;
import static com.belmetix.android.CompanyTest.showsPart;
import static com.belmetix.android.CompanyTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.HRFansAndFocusListActivity;
import com.belmetix.android.activity.HRRegisterActivity;
import com.belmetix.android.activity.HRSearchActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.app.ThisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerApi;

/** HR jobs seen by others: browse, search with history, apply to join, profile, follow, followers, rate and comment. */
@RunWith(RobolectricTestRunner.class)
public class HrTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/**
	 * Opens the profile straight from an intent carrying the HR id and name. The motto and image
	 * extras are empty, so the motto the tests find on screen has to come from the server's data.
	 */
	static Activity hrDetail(String hrId, String name) {
		Intent intent = new Intent(ThisApp.instance, HRDetailActivity.class).putExtra("HR_ID", hrId).putExtra("HR_NAME", name)
				.putExtra("HR_MOTTO", "").putExtra("HR_IMG", "");
		return Robolectric.buildActivity(HRDetailActivity.class, intent).setup().get();
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void browseHrOpensProfile() throws Exception {
		Activity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.tab_hr).performClick();
		assertTrue(shows(tabs, "赵磊"));
		tapRow(tabs, "赵磊");
		Activity detail = AppDriver.next();
		assertTrue(detail instanceof HRDetailActivity);
		assertTrue(shows(detail, "锐达智能制造有限公司"));
	}

	@Test
	public void searchHrKeepsHistory() throws Exception {
		Activity search = Robolectric.buildActivity(HRSearchActivity.class).setup().get();
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText("云杉");
		// IME_ACTION_SEARCH submits the query as the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(shows(search, "陈志强"));
		// An HR who does not match the keyword must be absent from the results, not merely listed
		// below the matches.
		assertFalse(AppDriver.visibleTexts(search.getWindow().getDecorView()).contains("赵磊"));
		search.finish();

		// A new search screen must list the earlier keyword as history, and tapping it must run
		// the same search again.
		Activity again = Robolectric.buildActivity(HRSearchActivity.class).setup().get();
		assertTrue(shows(again, "云杉"));
		tapRow(again, "云杉");
		assertTrue(shows(again, "陈志强"));
	}

	@Test
	public void applyToJoinAsHr() throws Exception {
		Activity register = Robolectric.buildActivity(HRRegisterActivity.class).setup().get();
		register.findViewById(R.id.btn_submit_apply).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_apply_name)).setText("周敏");
		((EditText) dialog.findViewById(R.id.et_apply_phone)).setText("13712345678");
		find(dialog.getWindow().getDecorView(), "提交").performClick();
		// First the dialog must show the success message, then the register screen must close.
		assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(dialog.getWindow().getDecorView()).toString().contains("成功提交申请")));
		assertTrue(AppDriver.runUntil(register::isFinishing));
	}

	@Test
	public void profileShowsInfoAndJobs() throws Exception {
		Activity detail = hrDetail("100003", "陈志强");
		assertTrue(shows(detail, "技术招聘专家"));
		assertTrue(showsPart(detail, "寻找热爱技术的你"));
		assertTrue(shows(detail, "chenzq@yunshan.example"));
		detail.findViewById(R.id.job).performClick();
		assertTrue(shows(detail, "前端开发工程师"));
		// The job tab lists only this HR's jobs, so a job posted by another HR must not appear.
		assertFalse(AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("Android开发工程师"));
	}

	@Test
	public void followHr() throws Exception {
		login("13800000001", "123456");
		Activity detail = hrDetail("100003", "陈志强");
		assertTrue(shows(detail, "关注"));
		detail.findViewById(R.id.ll_focus).performClick();
		assertTrue(AppDriver.runUntil(() -> "已添加关注".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(shows(detail, "已关注"));
		// The follow is confirmed on the server through getHrInfo for viewer 100001 and the
		// followed HR, whose flag must then read "00".
		assertEquals("00", ServerApi.getInstance().getHrInfo("100001", "100003").getData().getFlag());
	}

	@Test
	public void hrFollowsBackAFan() throws Exception {
		// The fan relation is created on the server before sign-in, so the fan list already holds
		// that user when it opens.
		assertEquals("0", ServerApi.getInstance().updateUserFocus("100006", "100004", "0").getResultCode());
		login("13900000003", "hr123456");
		Activity hr = hrDetail("100004", "刘婷");
		assertTrue(showsPart(hr, "粉丝"));
		hr.findViewById(R.id.fans_num).performClick();
		Activity fans = AppDriver.next();
		assertTrue(fans instanceof HRFansAndFocusListActivity);
		assertTrue(shows(fans, "李思雨"));
		View row = find(fans.getWindow().getDecorView(), "李思雨");
		// Walks up from the matched text until the parent is the AdapterView, so findViewById then
		// searches only inside that one row.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.iv_flag).performClick();
		// Polls getUserHomePageInfo for the two users until the attention flag turns "02".
		assertTrue(AppDriver.runUntil(() -> "02".equals(ServerApi.getInstance().getUserHomePageInfo("100004", "100006").getData().getAttentionFlag())));
	}

	@Test
	public void rateAndCommentOnHr() throws Exception {
		login("test@example.com", "123456");
		Activity detail = hrDetail("100005", "赵磊");
		assertTrue(shows(detail, "HRBP"));
		// Opens the rating tab and taps one item; the server's comment list is polled until
		// getOperType2Flag reads "1".
		detail.findViewById(R.id.assess).performClick();
		detail.findViewById(R.id.item_major).performClick();
		assertTrue(AppDriver.runUntil(() -> "1".equals(ServerApi.getInstance().getCmmtList("100005", "100006", "1", "1", "xx").getData().getOperType2Flag())));

		EditText box = (EditText) detail.findViewById(R.id.et_comments);
		box.performClick();
		box.setText("回复很及时");
		detail.findViewById(R.id.btn_submit).performClick();
		// The comment counts as posted once its text can be found in the window.
		assertTrue(AppDriver.runUntil(() -> find(detail.getWindow().getDecorView(), "回复很及时") != null));
	}
}
