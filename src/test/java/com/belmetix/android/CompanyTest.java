/*
 * Drives the company screens under Robolectric against the server that AppDriver.server() prepares
 * before each test. It checks two things: what the screens show, and what the server stored,
 * through ServerApi calls made straight from the test. Shared helpers find visible text in a view
 * tree, tap list rows through their AdapterView and open a company detail screen. Every check on
 * screen text is a condition handed to AppDriver.runUntil, whose result the test asserts. Tests
 * that act as a user call login first, and that user stays on ThisApp.instance for the screens
 * built after it.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetix.android.activity.CompDetailActivity;
import com.belmetix.android.activity.CompSearchActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.fragment.TabMyAttentionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PasswordEncryptor;
import unnamed.ServerApi;

/** Company jobs: browse by type, search with history, the detail tabs, follow, rate, comment, my followed companies. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/**
	 * Logs in through ServerApi instead of the login screen. The password goes through
	 * PasswordEncryptor.encrypt first, and a result code other than "0" fails the test at once.
	 * The returned data is stored on ThisApp.instance so the screens built afterwards see a
	 * logged-in user.
	 */
	static void login(String account, String password) {
		UserInfo info = ServerApi.getInstance().login(account, PasswordEncryptor.encrypt(password), "test-device");
		assertEquals("0", info.getResultCode());
		ThisApp.instance.setUserData(info.getData());
	}

	static boolean shows(final Activity screen, final String text) throws InterruptedException {
		// Exact match: true only when one of the texts AppDriver.visibleTexts collects from the
		// whole window equals text.
		return AppDriver.runUntil(() -> AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains(text));
	}

	static boolean showsPart(final Activity screen, final String part) throws InterruptedException {
		// Substring match, for text that sits inside a longer label, such as the opening words of
		// an intro or a count inside a caption.
		return AppDriver.runUntil(() -> {
			for (String t : AppDriver.visibleTexts(screen.getWindow().getDecorView())) {
				if (t.contains(part)) {
					return true;
				}
			}
			return false;
		});
	}

	/** The visible TextView showing exactly text. */
	static TextView find(View root, String text) {
		// A view that is not VISIBLE hides its whole subtree, so nothing under a GONE or INVISIBLE
		// parent is ever returned.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// EditText extends TextView, so it is excluded explicitly and typed input never counts as
		// a match. The shown text is trimmed before the comparison.
		if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			// Depth first in child order, so the first match in layout order wins when the same
			// text appears twice.
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = find(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps the list row that shows text, as the list would on a touch. */
	static void tapRow(Activity screen, String text) {
		View v = find(screen.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		View row = v;
		// Climbs from the matched text to the view whose parent is the AdapterView; that row view
		// is what getPositionForView expects. The text must therefore sit inside a list row.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		// Delivers the row, its position and its id to the list's item click listener, the same
		// call a touch on the row ends in.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	static Intent nextIntent() {
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	static Activity detail(String enterpriseId) {
		// The company id travels in the "enterpriseId" extra. setup() takes the screen through
		// create, start and resume, so its requests are started before the first check.
		Intent intent = new Intent(ThisApp.instance, CompDetailActivity.class).putExtra("enterpriseId", enterpriseId);
		return Robolectric.buildActivity(CompDetailActivity.class, intent).setup().get();
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void browseByTypeOpensCompany() throws Exception {
		Activity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.tab_comp).performClick();
		// Waits for the first list so the type labels exist before one is tapped.
		assertTrue(shows(tabs, "星河网络科技有限公司"));
		// Tapping a type must bring a company of that type into the list, and the row of that
		// company is then tapped.
		find(tabs.getWindow().getDecorView(), "金融").performClick();
		assertTrue(shows(tabs, "恒信金融服务有限公司"));
		tapRow(tabs, "恒信金融服务有限公司");
		// The screen started by the row tap must be the company detail, showing the name of the
		// tapped row.
		Activity detail = AppDriver.next();
		assertTrue(detail instanceof CompDetailActivity);
		assertTrue(shows(detail, "恒信金融服务有限公司"));
	}

	@Test
	public void leavingBeforeTheTypesArriveDoesNotCrash() throws Exception {
		// The controller is kept so the lifecycle can be driven by hand after the click.
		ActivityController<TabFramentActivity> app = Robolectric.buildActivity(TabFramentActivity.class).setup();
		assertTrue(app.get().findViewById(R.id.tab_comp).isShown());
		app.get().findViewById(R.id.tab_comp).performClick();
		// Idling the main looper runs the work the tab click posted, so the tab's requests are
		// under way before the screen goes away.
		shadowOf(Looper.getMainLooper()).idle();
		// The activity is paused, stopped and destroyed while replies may still be pending, and
		// settle lets them arrive afterwards. The test passes if none of this throws.
		app.pause().stop().destroy();
		AppDriver.settle();
	}

	@Test
	public void searchKeepsHistory() throws Exception {
		Activity search = Robolectric.buildActivity(CompSearchActivity.class).setup().get();
		EditText box = (EditText) search.findViewById(R.id.compsearch_search);
		box.setText("电子商务");
		// IME_ACTION_SEARCH is the keyboard's search key, and the screen starts the search from
		// it.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(shows(search, "东湖电子商务有限公司"));
		// A company that does not match the keyword must be absent, so the list holds results
		// rather than every company.
		assertTrue(!AppDriver.visibleTexts(search.getWindow().getDecorView()).contains("星河网络科技有限公司"));
		search.finish();

		// A new search screen must list the earlier keyword as a history row, and tapping that row
		// must run the search again.
		Activity again = Robolectric.buildActivity(CompSearchActivity.class).setup().get();
		assertTrue(shows(again, "电子商务"));
		tapRow(again, "电子商务");
		assertTrue(shows(again, "东湖电子商务有限公司"));
	}

	@Test
	public void detailShowsIntroJobsAndHr() throws Exception {
		Activity detail = detail("300001");
		assertTrue(shows(detail, "星河网络科技有限公司"));
		// Each tab button replaces the content below the header. The intro is matched by its first
		// words only, because it is longer than one label.
		detail.findViewById(R.id.compview_synopsis).performClick();
		assertTrue(showsPart(detail, "星河网络成立于2010年"));
		detail.findViewById(R.id.compview_employ).performClick();
		assertTrue(shows(detail, "Android开发工程师"));
		detail.findViewById(R.id.compview_hr).performClick();
		assertTrue(shows(detail, "王海燕"));
	}

	@Test
	public void followCompanyThenSeeItInMyList() throws Exception {
		login("test@example.com", "123456");
		Activity detail = detail("300004");
		assertTrue(shows(detail, "锐达智能制造有限公司"));
		detail.findViewById(R.id.compview_attention).performClick();
		// The toast shows the screen got a success reply. The flag read back from the server then
		// confirms that the follow was stored.
		assertTrue(AppDriver.runUntil(() -> "已添加收藏".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", ServerApi.getInstance().getEnterpriseInfo("100006", "300004").getData().getFocusFlag());

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is hosted in a bare FragmentActivity, and executePendingTransactions
		// attaches it now instead of on a later looper pass.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabMyAttentionFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shows(host, "锐达智能制造有限公司"));
		// A company this user never followed must be absent, so the list holds followed companies
		// only.
		assertTrue(!AppDriver.visibleTexts(host.getWindow().getDecorView()).contains("星河网络科技有限公司"));
	}

	@Test
	public void rateCompany() throws Exception {
		login("13800000001", "123456");
		Activity detail = detail("300002");
		assertTrue(shows(detail, "云杉软件股份有限公司"));
		// The result is not asserted: the call only gives the screen's first load time to end
		// before the count is read.
		AppDriver.runUntil(() -> false == detail.findViewById(R.id.top_progress).isShown());
		// The count of type-2 marks is read from the server before the tap, so the expected number
		// does not depend on the seed.
		String before = ServerApi.getInstance().getCmmtList("300002", "100001", "2", "1", "xx").getData().getOperType2Num();
		detail.findViewById(R.id.copmcommt_item_capable).performClick();
		// A flag of "1" means this user's mark of that kind is now stored.
		assertTrue(AppDriver.runUntil(() -> "1".equals(ServerApi.getInstance().getCmmtList("300002", "100001", "2", "1", "xx").getData().getOperType2Flag())));
		// Example: a count of 4 read before the tap must show as 5 afterwards. showsPart finds the
		// number even inside a longer label.
		int after = Integer.parseInt(before) + 1;
		assertTrue(showsPart(detail, String.valueOf(after)));
	}

	@Test
	public void commentAndReplyOnCompany() throws Exception {
		login("13800000001", "123456");
		Robolectric.buildActivity(TabFramentActivity.class).setup(); // the tabs fetch the blocked words
		AppDriver.settle();
		Activity detail = detail("300003");
		assertTrue(shows(detail, "恒信金融服务有限公司"));
		EditText box = (EditText) detail.findViewById(R.id.et_comments);
		// Tapping the box is what makes the submit button appear, which the next line checks.
		box.performClick();
		box.setText("这家公司在搞传销");
		assertTrue(detail.findViewById(R.id.btn_submit).isShown());
		detail.findViewById(R.id.btn_submit).performClick();
		// A comment holding a blocked word is refused with a dialog instead of being posted, and
		// the dialog's confirm button closes it.
		View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(AppDriver.visibleTexts(notice).contains("您的评论含有不当内容，请修改后再发表"));
		assertTrue(notice.findViewById(R.id.btn_pos).isShown());
		notice.findViewById(R.id.btn_pos).performClick();
		// The accepted text ends with a character written as a surrogate pair, so text outside the
		// Basic Multilingual Plane must survive the trip to the server and back into the list.
		String text = "团队氛围很好\uD83D\uDE00";
		box.setText(text);
		detail.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppDriver.runUntil(() -> find(detail.getWindow().getDecorView(), text) != null));
		// The refused comment must appear nowhere, so it was never sent.
		assertEquals(null, find(detail.getWindow().getDecorView(), "这家公司在搞传销"));

		// Climbs to the row of the new comment, as tapRow does, to reach that row's reply button.
		View row = find(detail.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.ll_write_comment).performClick();
		assertTrue(box.isShown());
		box.performClick(); // a tap on the still-empty box keeps the reply target
		box.setText("同意楼上");
		detail.findViewById(R.id.btn_submit).performClick();
		assertTrue(showsPart(detail, "同意楼上"));
		// The reply is checked on the server too: the first root comment in its list must hold
		// exactly one child.
		assertTrue(AppDriver.runUntil(() -> {
			java.util.List<com.belmetix.android.bean.CmmtListInfo.CmmtListInfoDetail> roots = ServerApi.getInstance()
					.getCmmtList("300003", "100001", "2", "1", "xx").getData().getData();
			return roots.get(0).getCmmtData().size() == 1;
		}));
	}
}
