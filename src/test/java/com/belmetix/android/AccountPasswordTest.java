/*
 * Robolectric tests of two password flows, each on a freshly registered account. One recovers a
 * forgotten password with a verification code; the other changes the password from the settings
 * while logged in. Screens are driven by view ids, and inside dialogs by visible text. Background
 * work is waited on through AppDriver.runUntil until a screen starts or finishes. Results are
 * checked in the app state and also by logging in directly through ServerApi with the encrypted
 * new password.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.kit.ChattingActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.SysSetGetBackPwdActivity;
import com.belmetix.android.activity.SysSetGetBackPwdNewActivity;
import com.belmetix.android.activity.SysSetHomeActivity;
import com.belmetix.android.activity.SysSetResetPwdActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.app.ThisApp;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;
import unnamed.PasswordEncryptor;
import unnamed.ServerApi;

/** A forgotten password found back by code, and a password changed from the settings (the chat follows it). */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/** An account of this test's own, so that no other test's password changes. */
	private static String newAccount(String phone, String password) throws Exception {
		// An empty temporary file is passed as the avatar argument that register requires.
		File noAvatar = File.createTempFile("avatar", ".png");
		String userId = ServerApi.getInstance().register(phone, password, noAvatar, "改密用户", "png", "").getData().getUserId();
		assertNotNull(userId);
		return userId;
	}

	private static boolean canLogIn(String account, String encryptedPassword) {
		// Only result code "0" counts as a successful login; any other code means the password was
		// refused.
		return "0".equals(ServerApi.getInstance().login(account, encryptedPassword, "").getResultCode());
	}

	/**
	 * Depth-first search for the first TextView whose trimmed text equals text exactly, or null.
	 * Buttons extend TextView, so dialog buttons are found this way.
	 */
	private static View withText(View root, String text) {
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

	private static void tapInLatestDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The target is found by its visible label inside the latest dialog's window, since dialog
		// buttons are reached here without ids.
		withText(dialog.getWindow().getDecorView(), text).performClick();
	}

	private static boolean starts(final Class<? extends Activity> screen) throws InterruptedException {
		return AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				Intent started;
				// Drains the queue of started intents, consuming those for other screens. Each
				// intent reaching here must name a component.
				while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (screen.getName().equals(started.getComponent().getClassName())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static boolean finished(final Activity screen) throws InterruptedException {
		return AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return screen.isFinishing();
			}
		});
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void forgottenPasswordIsResetByCodeAndLogsIn() throws Exception {
		String userId = newAccount("13766660011", "old123");
		Activity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		// Starting from the login screen checks that the forget-password link opens the recovery
		// screen.
		login.findViewById(R.id.forget_password).performClick();

		Activity getBack = AppDriver.next();
		assertTrue(getBack instanceof SysSetGetBackPwdActivity);
		((EditText) getBack.findViewById(R.id.et_account)).setText("13766660011");
		getBack.findViewById(R.id.gain_verification).performClick();
		// Requesting a code raises a confirmation dialog that is accepted first. The code typed
		// next comes from AppDriver.codeSentTo for the same number.
		tapInLatestDialog("确定");
		((EditText) getBack.findViewById(R.id.verification_code)).setText(AppDriver.codeSentTo("13766660011"));
		getBack.findViewById(R.id.next_step).performClick();

		Activity newPwd = AppDriver.next();
		assertTrue(newPwd instanceof SysSetGetBackPwdNewActivity);
		((EditText) newPwd.findViewById(R.id.et_new_psw)).setText("new456");
		((EditText) newPwd.findViewById(R.id.et_new_psw_again)).setText("new456");
		newPwd.findViewById(R.id.btn_submit).performClick();

		// A successful reset goes straight into the tab screen, logged in as the account created
		// above.
		assertTrue(starts(TabFramentActivity.class));
		assertEquals(userId, ThisApp.instance.getUserData().getUserId());
		assertTrue(canLogIn("13766660011", PasswordEncryptor.encrypt("new456")));
		// What the splash logs in with next time.
		assertTrue(canLogIn(AppPrefs.getString(newPwd, "login_account"), AppPrefs.getString(newPwd, "login_password")));
	}

	@Test
	public void passwordIsChangedFromTheSettings() throws Exception {
		newAccount("13766660012", "old123");
		Activity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText("13766660012");
		((EditText) login.findViewById(R.id.password)).setText("old123");
		login.findViewById(R.id.login).performClick();
		// Logging in first is needed for both the settings screen and the chat.
		assertTrue(finished(login));
		// Opening a chat before the change lets the last assertion show that the chat login
		// follows the new password.
		assertTrue(ChatTest.chatWith("100003", "陈志强") instanceof ChattingActivity);

		Activity settings = Robolectric.buildActivity(SysSetHomeActivity.class).setup().get();
		settings.findViewById(R.id.rl_upd_pwd).performClick();
		Activity reset = AppDriver.next();
		assertTrue(reset instanceof SysSetResetPwdActivity);
		((EditText) reset.findViewById(R.id.et_old_psw)).setText("old123");
		((EditText) reset.findViewById(R.id.et_new_psw)).setText("new789");
		((EditText) reset.findViewById(R.id.et_new_psw_again)).setText("new789");
		reset.findViewById(R.id.btn_submit).performClick();

		// The reset screen closes itself once the change succeeds.
		assertTrue(finished(reset));
		// The toast text is compared exactly as the app shows it.
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(canLogIn("13766660012", PasswordEncryptor.encrypt("new789")));
		// The chat logs in with the new password.
		assertTrue(ChatTest.chatWith("100003", "陈志强") instanceof ChattingActivity);
	}
}
