/*
 * Drives SessionManager.refresh and SessionManager.clear against LoginSession with one fixed app
 * key. Each test resets ThisApp.instance and calls LoginSession.init first. It then stages an app
 * login by setting user data on ThisApp and storing three AppPrefs strings. Chat login completes
 * through posted work, so awaitState keeps idling the main looper until the user's kit reaches the
 * wanted YWLoginState or ten seconds pass.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.login.YWLoginState;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's joins to chat: after its own login the app calls SessionManager.refresh, which logs
 * the same user into chat with the password the app stored; SessionManager.clear at the app's
 * logout ends the chat login. Before the app's login there is no user and refresh does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

	private static final String APP_KEY = "session-manager-test-key";

	/**
	 * Returns the state reached instead of failing, so after a timeout the caller's assertEquals
	 * shows the last state seen.
	 */
	private static YWLoginState awaitState(String userId, YWLoginState wanted) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		YWIMKit kit = LoginSession.getIMKit(userId, APP_KEY);
		while (kit.getIMCore().of() != wanted && System.currentTimeMillis() < end) {
			// Robolectric's main looper does not run posted tasks by itself here, so each pass
			// idles it to run login callbacks, then sleeps 10 ms for work on other threads.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle, so anything posted at the moment the state changed has run before the
		// state is read again.
		shadowOf(Looper.getMainLooper()).idle();
		return kit.getIMCore().of();
	}

	/** What LoginPhoneActivity does after its own login succeeded. */
	private static void appLogin(Application app, String userId, String storedPassword) {
		// Only the app side is staged here; no chat call is made until the test calls
		// SessionManager.refresh.
		UserInfo.UserData data = new UserInfo.UserData();
		data.setUserId(userId);
		ThisApp.instance.setUserData(data);
		AppPrefs.putString(app, "login_password", storedPassword);
		AppPrefs.putString(app, "login_type", "0");
		AppPrefs.putString(app, "account_type", "04");
	}

	@Test
	public void refreshAfterAppLoginLogsTheUserIntoChatAndClearEndsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh ThisApp holds no user data, so a user set by an earlier test does not carry
		// over.
		ThisApp.instance = new ThisApp();
		LoginSession.init(app, APP_KEY);
		appLogin(app, "u2001", "c2VjcmV0");

		SessionManager.refresh(app);
		assertEquals(YWLoginState.success, awaitState("u2001", YWLoginState.success));
		YWIMKit current = LoginSession.getIMKit();
		assertNotNull(current);
		// The kit LoginSession reports as current belongs to the user ThisApp holds.
		assertEquals("u2001", current.getIMCore().getUserId());

		SessionManager.clear();
		assertEquals(YWLoginState.idle, awaitState("u2001", YWLoginState.idle));
	}

	@Test
	public void refreshBeforeTheAppLoginDoesNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ThisApp.instance = new ThisApp();
		LoginSession.init(app, APP_KEY);
		// The password and login type are stored, but ThisApp has no user data, so the missing
		// user is the only thing that can keep refresh from logging in.
		AppPrefs.putString(app, "login_password", "c2VjcmV0");
		AppPrefs.putString(app, "login_type", "0");

		SessionManager.refresh(app);
		shadowOf(Looper.getMainLooper()).idle();
		// No core may be registered under an id ending in "xx", and below, no kit under the
		// app-key prefix plus "xx".
		for (String accountId : IMSdkFacade.getIMCoreMap().keySet()) {
			assertTrue(accountId, !accountId.endsWith("xx"));
		}
		assertNull(IMSdkFacade.getIMKit(AccountInfoTools.getAppKeyPrefix(APP_KEY) + "xx"));
	}

	@Test
	public void afterTheAppLogoutTheNextUserLogsIntoChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ThisApp.instance = new ThisApp();
		LoginSession.init(app, APP_KEY);
		appLogin(app, "u2101", "cGFzc0E=");
		SessionManager.refresh(app);
		assertEquals(YWLoginState.success, awaitState("u2101", YWLoginState.success));
		YWIMKit kit = LoginSession.getIMKit();
		// User data is removed before clear; one idle, with no polling, is enough for the old kit
		// to reach idle.
		ThisApp.instance.setUserData(null);
		SessionManager.clear();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(YWLoginState.idle, kit.getIMCore().of());
		// The old user's kit is gone from IMSdkFacade, looked up by the app-key prefix plus the
		// user id.
		assertNull(IMSdkFacade.getIMKit(AccountInfoTools.getAppKeyPrefix(APP_KEY) + "u2101"));

		appLogin(app, "u2102", "cGFzc0I=");
		SessionManager.refresh(app);
		assertEquals(YWLoginState.success, awaitState("u2102", YWLoginState.success));
		YWIMKit current = LoginSession.getIMKit();
		// The current kit is the very object stored for u2102, not the old user's kit or a
		// separate one.
		assertSame(LoginSession.getIMKit("u2102", APP_KEY), current);
		assertEquals("u2102", current.getIMCore().getUserId());
	}
}
