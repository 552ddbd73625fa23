/*
 * Robolectric tests of the launch path from SplashActivity. With no saved state it leads to the
 * guide and then the tabs. With a saved login it reaches the tabs with the user loaded, and with
 * an unreachable backend it ends in an error dialog. Each test starts the backend in setUp and
 * settles background requests afterwards.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.belmetix.android.activity.SplashActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.activity.UseGuideActivity;
import com.belmetix.android.app.ThisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPrefs;
import unnamed.PasswordEncryptor;
import unnamed.ServerConfig;

/** Starting the app from the launcher: first run, a saved account, and a server that is down. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/**
	 * Builds the splash and polls AppDriver.next() until the screen the splash starts is opened;
	 * the one-element array lets the anonymous condition hand that screen back.
	 */
	private static Activity afterSplash() throws InterruptedException {
		Robolectric.buildActivity(SplashActivity.class).setup();
		final Activity[] next = new Activity[1];
		AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				next[0] = AppDriver.next();
				return next[0] != null;
			}
		});
		assertNotNull("the splash opened no screen", next[0]);
		return next[0];
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void firstRunShowsTheGuideThenTheJobs() throws Exception {
		Activity guide = afterSplash();
		assertTrue(guide instanceof UseGuideActivity);

		((ViewPager) guide.findViewById(R.id.img_viewpager)).setCurrentItem(3);
		guide.findViewById(R.id.iv_guide_enter_now).performClick();
		final Activity tabs = AppDriver.next();
		assertTrue(tabs instanceof TabFramentActivity);
		// Passing the guide stores first_use_flag as "1", the same value the saved-account test
		// writes so that the guide is skipped.
		assertEquals("1", AppPrefs.getString(tabs, "first_use_flag"));
		// The job list arrives over the network, so its text is polled rather than read once.
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return AppDriver.visibleTexts(tabs.getWindow().getDecorView()).contains("Android开发工程师");
			}
		}));

		// Only a key-down event is sent; the tabs screen is expected to start finishing on it.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return tabs.isFinishing();
			}
		}));
	}

	@Test
	public void aSavedAccountLogsInAndOpensTheTabs() throws Exception {
		// Written before the splash exists, so it starts as a returning user with login type "0"
		// and a password encrypted by the same PasswordEncryptor the app uses.
		AppPrefs.putString(RuntimeEnvironment.getApplication(), "first_use_flag", "1");
		AppPrefs.putString(RuntimeEnvironment.getApplication(), "login_type", "0");
		AppPrefs.putString(RuntimeEnvironment.getApplication(), "login_account", "13800000001");
		AppPrefs.putString(RuntimeEnvironment.getApplication(), "login_password", PasswordEncryptor.encrypt("123456"));

		Activity tabs = afterSplash();
		assertTrue(tabs instanceof TabFramentActivity);
		// Proves the splash logged in: the backend's user id for that account is now on the app
		// object.
		assertEquals("100001", ThisApp.instance.getUserData().getUserId());
	}

	@Test
	public void aServerThatIsDownEndsInTheSplashDialog() throws Exception {
		// Set after setUp, so only this test talks to an address without the backend; the next
		// setUp restores the base URL.
		ServerConfig.baseUrl = "http://127.0.0.1:1/belmetix_ws/";
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The wait itself is not asserted; the dialog lookup below fails if none appeared.
		AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing();
			}
		});
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(AppDriver.visibleTexts(root).contains("网络连接失败，请稍后重试或是确认网络环境。"));
	}
}
