/*
 * Drives the person detail screen against the server prepared in setUp. Each test opens the screen
 * with a PID extra, reads what it renders, clicks its controls and polls with AppDriver.runUntil
 * until asynchronous results show up. newUser registers a fresh phone account through ServerApi,
 * so the favourites, follows and ratings in each test start from that test's own account. findWeb
 * and trailingNumber pull values out of the view tree that the assertions then compare.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.activity.PerDetailActivity;
import com.belmetix.android.activity.PerFansListActivity;
import com.belmetix.android.app.ThisApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerApi;

/** Jobs 51-54: view a person, favourite them, follow one of their fans, rate and comment. */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailTest {

	@Before
	public void setUp() {
		// Runs before every test; the ServerApi calls in newUser and the requests the screens make
		// depend on what AppDriver.server prepares.
		AppDriver.server();
	}

	/** A new account (phone number login), so the test's data is its own. */
	static String newUser(String nick) throws Exception {
		// Builds "137" plus eight digits taken from the microsecond clock, zero-padded. For
		// example, nanoTime 123456789012345 gives 123456789012 microseconds, which mod 100000000
		// is 56789012, so the phone is "13756789012".
		String phone = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		// A small temporary file serves as the avatar upload that register needs.
		File img = File.createTempFile("head", ".png");
		Files.write(img.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// A result code of "0" means the registration was accepted; anything else fails the test
		// before the phone is used to log in.
		assertEquals("0", ServerApi.getInstance().register(phone, "123456", img, nick, "png", "").getResultCode());
		return phone;
	}

	static Activity open(Class<? extends Activity> screen, Intent intent) {
		// setup() runs create, start and resume, so the views are laid out before the tests look
		// them up with findViewById.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The PID extra chooses which person the detail screen loads.
	 */
	private static Activity person(String pid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerDetailActivity.class);
		intent.putExtra("PID", pid);
		return open(PerDetailActivity.class, intent);
	}

	private static int trailingNumber(String s) {
		// Keeps only the final run of digits, so "赞12" gives 12. A string with no trailing digit
		// is left unchanged, and parseInt then throws NumberFormatException.
		return Integer.parseInt(s.replaceAll("^.*?(\\d+)$", "$1"));
	}

	@Test
	public void viewPersonInfoAndStory() throws Exception {
		Activity detail = person("200003");
		assertTrue(PersonBrowseTest.shows(detail, "中国"));
		assertEquals("男", ((TextView) detail.findViewById(R.id.tv_gender)).getText().toString()); // 黄立新
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		assertTrue(name.getText().length() > 0);
		// The story page loads asynchronously, so this polls until the WebView's last URL names
		// the person's main html page.
		assertTrue(AppDriver.runUntil(() -> {
			WebView web = findWeb(detail.getWindow().getDecorView());
			return web != null && shadowOf(web).getLastLoadedUrl() != null
					&& shadowOf(web).getLastLoadedUrl().contains("200003_main.html");
		}));
	}

	/**
	 * Searches depth-first in child order and returns the first WebView it meets, or null if there
	 * is none.
	 */
	private static WebView findWeb(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWeb(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void favouritePersonThenFollowTheFan() throws Exception {
		// The nickname gets a numeric suffix so the fan list row for this account can be picked
		// out by its text.
		String nickA = "粉丝" + System.nanoTime() % 100000;
		String a = newUser(nickA);
		String b = newUser("访客" + System.nanoTime() % 100000);
		// Account A favourites the person, which makes A one of that person's fans.
		PersonBrowseTest.login(a, "123456");
		Activity detail = person("200004");
		TextView focus = (TextView) detail.findViewById(R.id.tv_focus);
		TextView fans = (TextView) detail.findViewById(R.id.tv_fans_num);
		// Waits until the button reads 收藏 (not yet favourited), so the fan count read next is the
		// value before the click.
		assertTrue(AppDriver.runUntil(() -> "收藏".equals(focus.getText().toString())));
		int before = Integer.parseInt(fans.getText().toString());
		focus.performClick();
		assertTrue(AppDriver.runUntil(() -> "已收藏".equals(focus.getText().toString())));
		assertEquals("已添加收藏", ShadowToast.getTextOfLatestToast());
		// A successful favourite raises the displayed fan count by exactly one.
		assertEquals(before + 1, Integer.parseInt(fans.getText().toString()));

		// Clears the stored user before logging in as B, so B's session replaces A's.
		ThisApp.instance.setUserData(null);
		PersonBrowseTest.login(b, "123456");
		detail.findViewById(R.id.ll_fans).performClick();
		Activity fanList = AppDriver.next();
		assertTrue(fanList instanceof PerFansListActivity);
		assertTrue(PersonBrowseTest.shows(fanList, nickA));
		ListView list = ((PullToRefreshListView) fanList.findViewById(R.id.data_list_listview)).getRefreshableView();
		View row = null;
		// Only rows attached as children of the list are checked, and the loop has no break, so
		// the last matching row is kept.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.visibleTexts(list.getChildAt(i)).contains(nickA)) {
				row = list.getChildAt(i);
			}
		}
		// iv_flag on A's row makes B follow A.
		row.findViewById(R.id.iv_flag).performClick();
		assertTrue(AppDriver.runUntil(() -> "已添加关注".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void rateAndCommentOnPerson() throws Exception {
		PersonBrowseTest.login(newUser("评论者" + System.nanoTime() % 100000), "123456");
		Activity detail = person("200005");
		// Opens the rating and comment area that holds item_support.
		detail.findViewById(R.id.tv_comment).performClick();
		View support = detail.findViewById(R.id.item_support);
		// Polls until the support item's first text ends in a digit, so trailingNumber can parse
		// it.
		assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(support).size() > 0
				&& AppDriver.visibleTexts(support).get(0).matches(".*\\d$")));
		int before = trailingNumber(AppDriver.visibleTexts(support).get(0));
		support.performClick();
		// The count shown must rise by exactly one after the support click.
		assertTrue(AppDriver.runUntil(() -> trailingNumber(AppDriver.visibleTexts(support).get(0)) == before + 1));

		EditText input = (EditText) detail.findViewById(R.id.et_comments);
		input.performClick();
		// The numeric suffix makes the comment text unique, so shows() can only match this
		// submission.
		String text = "很有启发的故事" + System.nanoTime() % 100000;
		input.setText(text);
		detail.findViewById(R.id.btn_submit).performClick();
		assertTrue(PersonBrowseTest.shows(detail, text));
	}
}
