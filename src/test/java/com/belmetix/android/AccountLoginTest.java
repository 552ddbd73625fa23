/*
 * Robolectric tests that drive the login screens. Each test types credentials or taps a
 * third-party button, then waits until the screen finishes. It then checks the logged-in user on
 * the app singleton and the type codes saved in AppPrefs. The expected user ids and codes are
 * compared exactly as strings.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.belmetix.android.activity.LoginEmailActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.app.ThisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

/** Logging in from the login screens: phone, email and a third-party platform. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	@Before
	public void setUp() {
		// Runs before every test, so each login starts from the same AppDriver.server() setup.
		AppDriver.server();
	}

	/**
	 * A successful login shows as the screen finishing; runUntil reports whether that happened,
	 * and false fails the calling assertTrue.
	 */
	private static boolean finished(final Activity screen) throws InterruptedException {
		return AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return screen.isFinishing();
			}
		});
	}

	/**
	 * The phone and email screens share these account, password and login ids, so one helper
	 * serves both.
	 */
	private static void typeAndLogIn(Activity screen, String account, String password) {
		((EditText) screen.findViewById(R.id.account)).setText(account);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.login).performClick();
	}

	@Test
	public void phoneAndPasswordLogsIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		typeAndLogIn(login, "13800000001", "123456");
		assertTrue(finished(login));
		assertEquals("100001", ThisApp.instance.getUserData().getUserId());
		assertEquals("04", AppPrefs.getString(RuntimeEnvironment.getApplication(), "account_type"));
	}

	@Test
	public void emailAndPasswordLogsIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginEmailActivity.class).setup().get();
		typeAndLogIn(login, "test@example.com", "123456");
		assertTrue(finished(login));
		assertEquals("100006", ThisApp.instance.getUserData().getUserId());
		assertEquals("05", AppPrefs.getString(RuntimeEnvironment.getApplication(), "account_type"));
	}

	@Test
	public void wechatSignsInALocalAccount() throws Exception {
		Activity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		// No credentials are typed: the third-party button alone must log in and record both
		// login_type and account_type.
		login.findViewById(R.id.login_wechat).performClick();
		assertTrue(finished(login));
		assertNotNull(ThisApp.instance.getUserData());
		assertEquals("1", AppPrefs.getString(RuntimeEnvironment.getApplication(), "login_type"));
		assertEquals("02", AppPrefs.getString(RuntimeEnvironment.getApplication(), "account_type"));
	}
}
