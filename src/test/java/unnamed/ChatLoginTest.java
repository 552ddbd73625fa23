/*
 * Logs chat kits in and out through LoginSession and checks the code each attempt ends with.
 * Outcome records the answer of an asynchronous call, and await spins the main looper until that
 * answer arrives; the other chat tests reuse both. setUp runs LoginSession.init with the app key
 * before any kit is fetched. Each test uses its own user ids.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logging a user into chat through LoginSession, as the chat screens do: the kit for that user
 * reaches the logged-in state over the in-process IM server; logout ends it; a wrong password or
 * a second user on a logged-in kit fail as the login service says.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

	private static final String APP_KEY = "chat-login-test-key";

	/** Records the outcome: 0 on success, the error code otherwise. */
	static class Outcome implements IWxCallback {
		volatile boolean done;
		/**
		 * MIN_VALUE marks "no answer yet". Both fields are volatile because the callbacks can
		 * arrive on login threads while await reads them on the test thread.
		 */
		volatile int code = Integer.MIN_VALUE;

		public void onSuccess(Object... result) {
			code = 0;
			done = true;
		}

		public void onProgress(int progress) {
		}

		public void onError(int code, String info) {
			this.code = code;
			done = true;
		}
	}

	/** Lets the login threads and the main looper run until the outcome arrives. */
	static void await(Outcome outcome) throws InterruptedException {
		// The answer gets ten seconds. Each round idles the main looper to deliver callbacks
		// posted to it, then sleeps briefly so background threads can run.
		long end = System.currentTimeMillis() + 10000;
		while (!outcome.done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A timeout fails here with "no answer" rather than leaving code at MIN_VALUE for later
		// assertions.
		assertTrue("no answer", outcome.done);
	}

	@Before
	public void setUp() {
		LoginSession.init(RuntimeEnvironment.getApplication(), APP_KEY);
	}

	@Test
	public void loginReachesLoggedInKitAndLogoutEndsIt() throws Exception {
		YWIMKit kit = LoginSession.getIMKit("u1001", APP_KEY);
		Outcome login = new Outcome();
		kit.getLoginService().login(KitLoginParam.create("u1001", "secret"), login);
		await(login);

		assertEquals(0, login.code);
		assertEquals(YWLoginState.success, kit.getIMCore().of());
		// The parameterless getIMKit hands back this same kit instance once the login has
		// succeeded.
		assertSame(kit, LoginSession.getIMKit());
		assertEquals("u1001", kit.getIMCore().getUserId());

		Outcome logout = new Outcome();
		kit.getLoginService().logout(logout);
		await(logout);
		assertEquals(0, logout.code);
		assertEquals(YWLoginState.idle, kit.getIMCore().of());
	}

	@Test
	public void anotherPasswordForTheSameUserIsRefused() throws Exception {
		YWIMKit kit = LoginSession.getIMKit("u1002", APP_KEY);
		Outcome first = new Outcome();
		// The first login with "right" succeeds and is logged out again, so the next attempt
		// differs only in its password.
		kit.getLoginService().login(KitLoginParam.create("u1002", "right"), first);
		await(first);
		Outcome logout = new Outcome();
		kit.getLoginService().logout(logout);
		await(logout);

		Outcome wrong = new Outcome();
		kit.getLoginService().login(KitLoginParam.create("u1002", "wrong"), wrong);
		await(wrong);
		// A different password for the same user ends with code 2, and the kit stays idle.
		assertEquals(2, wrong.code);
		assertEquals(YWLoginState.idle, kit.getIMCore().of());
	}

	@Test
	public void anotherUserOnALoggedInKitMustLogoutFirst() throws Exception {
		YWIMKit kit = LoginSession.getIMKit("u1003", APP_KEY);
		Outcome first = new Outcome();
		kit.getLoginService().login(KitLoginParam.create("u1003", "pw"), first);
		await(first);

		Outcome other = new Outcome();
		kit.getLoginService().login(KitLoginParam.create("u1004", "pw"), other);
		await(other);
		// Logging a second user in on a kit that is still logged in ends with -4, and the first
		// login stays in force.
		assertEquals(-4, other.code);
		assertEquals(YWLoginState.success, kit.getIMCore().of());
	}

	@Test
	public void loginWithoutPasswordFailsAtOnce() throws Exception {
		YWIMKit kit = LoginSession.getIMKit("u1005", APP_KEY);
		Outcome login = new Outcome();
		kit.getLoginService().login(KitLoginParam.create("u1005", ""), login);
		await(login);
		// An empty password still answers through the callback, so await is needed; the code is 6.
		assertEquals(6, login.code);
	}
}
