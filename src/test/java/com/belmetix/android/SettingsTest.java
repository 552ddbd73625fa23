/*
 * Checks the settings screen: opening it from the mine tab, switching push on, clearing the image
 * cache and reporting the version, downloading an update, sending feedback, the about page and
 * logging out. setUp copies the system data from getSysInfo into ThisApp, so the version and about
 * texts have values to compare against. Tests that need an account register one with a fixed phone
 * number and log in through the real login screen. withText and tapInLatestDialog find and click
 * dialog buttons by their trimmed labels.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetix.android.activity.AboutBelmetixActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.SysSetFeedbackActivity;
import com.belmetix.android.activity.SysSetHomeActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.app.ThisApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;
import unnamed.PasswordEncryptor;
import unnamed.ServerApi;

/** The settings screen: opening it, push, cache and version, feedback, about and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		AppDriver.server();
		// What the splash fetched when the app started.
		ThisApp.instance.setSystemData(ServerApi.getInstance().getSysInfo().getData());
	}

	/** Signs up an account of this test's own and logs in with it from the login screen. */
	private static void logInAsNewUser(String phone) throws Exception {
		// The avatar is an empty temporary file. The result of register is not checked, so a phone
		// number registered on an earlier run still goes on to log in.
		File noAvatar = File.createTempFile("avatar", ".png");
		ServerApi.getInstance().register(phone, "abc123", noAvatar, "设置用户", "png", "");
		final Activity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("abc123");
		login.findViewById(R.id.login).performClick();
		// The login screen finishes itself once the login succeeds.
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		}));
	}

	private static Activity settings() {
		return Robolectric.buildActivity(SysSetHomeActivity.class).setup().get();
	}

	static View withText(View root, String text) {
		// Compares trimmed text, so labels with surrounding spaces still match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void tapInLatestDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The label must exist in the most recent dialog; withText returns null otherwise.
		withText(dialog.getWindow().getDecorView(), text).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void settingsOpenFromTheMineMenuAndAskALoggedOutUserToLogIn() throws Exception {
		// No one is logged in in this test, which is why feedback asks for a login.
		Activity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		tabs.findViewById(R.id.tab_mine).performClick();
		tabs.findViewById(R.id.tv_mine_set).performClick();
		Activity settings = AppDriver.next();
		assertTrue(settings instanceof SysSetHomeActivity);
		assertEquals("设置", text(settings, R.id.title));

		settings.findViewById(R.id.rl_feedback).performClick();
		// The login prompt's 马上去 choice must start LoginPhoneActivity.
		tapInLatestDialog("马上去");
		assertTrue(AppDriver.next() instanceof LoginPhoneActivity);
	}

	@Test
	public void pushIsSwitchedOnForTheAccount() throws Exception {
		logInAsNewUser("13766660021");
		final Activity settings = settings();
		// A newly registered account starts with push shown as 关闭.
		assertEquals("关闭", text(settings, R.id.tv_push_flag));
		settings.findViewById(R.id.iv_push_flag).performClick();
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				// Waits for both the stored flag and the hidden progress bar, so the label has
				// been redrawn before it is checked.
				return "1".equals(ThisApp.instance.getUserData().getPushFlag())
						&& settings.findViewById(R.id.top_progress).getVisibility() == View.GONE;
			}
		}));
		assertEquals("打开", text(settings, R.id.tv_push_flag));
		assertEquals("1", AppPrefs.getString(settings, "push_status"));
		// A fresh login with the encrypted password confirms that the server also holds push flag
		// "1".
		assertEquals("1", ServerApi.getInstance().login("13766660021", PasswordEncryptor.encrypt("abc123"), "").getData().getPushFlag());
	}

	@Test
	public void cacheIsClearedAndTheVersionIsCurrent() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), "belmetix/images");
		cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "cached.img"));
		// Writes 1024 * 1024 = 1,048,576 bytes into the image cache directory, which the screen
		// reports as "1.0M".
		out.write(new byte[1024 * 1024]);
		out.close();

		Activity settings = settings();
		assertEquals("已是最新版本", text(settings, R.id.tv_update_hint));
		assertEquals("1.0M", text(settings, R.id.tv_cache_size));
		settings.findViewById(R.id.rl_clear_cache).performClick();
		tapInLatestDialog("确定");
		// The size label and the file are both checked straight after the confirmation, with no
		// polling.
		assertEquals("0.0M", text(settings, R.id.tv_cache_size));
		assertFalse(new File(cache, "cached.img").exists());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		// Server data announcing 1.1, above the app's V1.0, makes the screen show the update dot.
		ThisApp.instance.getSystemData().setAppAndroidVersion("1.1");
		Activity settings = settings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_dot).getVisibility());
		settings.findViewById(R.id.rl_version_upd).performClick();
		tapInLatestDialog("更新");
		assertEquals("正在更新,请稍后...", ShadowToast.getTextOfLatestToast());
		// The stand-in hands out a download page, not a package signed like this app: the
		// download lands and the app declines to install it.
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return "更新失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// The downloaded file must exist on external storage and be non-empty even though
		// installing it failed.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "belmetix/belmetix.apk").length() > 0);
	}

	@Test
	public void feedbackIsSent() throws Exception {
		logInAsNewUser("13766660022");
		Activity settings = settings();
		settings.findViewById(R.id.rl_feedback).performClick();
		final Activity feedback = AppDriver.next();
		assertTrue(feedback instanceof SysSetFeedbackActivity);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加更多城市的职位");
		// tv_right in the title bar sends the feedback, and a successful send finishes the screen.
		feedback.findViewById(R.id.tv_right).performClick();
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return feedback.isFinishing();
			}
		}));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionAndTheServersText() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.rl_about_belmetix).performClick();
		Activity about = AppDriver.next();
		assertTrue(about instanceof AboutBelmetixActivity);
		// The version label is fixed, while the about text and the app name come from the system
		// data set in setUp.
		assertEquals("V1.0", text(about, R.id.version));
		assertEquals(ThisApp.instance.getSystemData().getAboutContent(), text(about, R.id.tv_about));
		assertEquals(ThisApp.instance.getSystemData().getAppName(), text(about, R.id.name));
	}

	@Test
	public void logOutForgetsTheAccount() throws Exception {
		logInAsNewUser("13766660023");
		Activity settings = settings();
		settings.findViewById(R.id.btn_exit).performClick();
		tapInLatestDialog("确定");
		// Confirming logout finishes the screen, clears the user and empties the stored login
		// account and password.
		assertTrue(settings.isFinishing());
		assertNull(ThisApp.instance.getUserData());
		assertEquals("", AppPrefs.getString(settings, "login_account"));
		assertEquals("", AppPrefs.getString(settings, "login_password"));
	}
}
