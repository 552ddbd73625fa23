/*
 * Logs a user into a chat kit and blocks one partner through the kit's contact manager. It checks
 * the block through the boolean This, then unblocks through thing and checks that the block is
 * gone. ContactManager.init has to run before the block, since the blacklist is off without it.
 * setUp's LoginSession.init binds the app key that every call uses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Blocking a chat partner through the kit's contact service, as the chat settings do: the
 * in-process IM server keeps the blacklist, the contact service answers from it, and unblocking
 * takes the user off again. Before ContactManager.init the blacklist is off.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBlacklistTest {

	private static final String APP_KEY = "chat-blacklist-test-key";

	@Before
	public void setUp() {
		LoginSession.init(RuntimeEnvironment.getApplication(), APP_KEY);
	}

	/**
	 * Logs userId in with a fixed password and waits for the answer; code 0 is required, so later
	 * contact calls run on a logged-in kit.
	 */
	private static YWIMKit loggedIn(String userId) throws InterruptedException {
		YWIMKit kit = LoginSession.getIMKit(userId, APP_KEY);
		ChatLoginTest.Outcome login = new ChatLoginTest.Outcome();
		kit.getLoginService().login(KitLoginParam.create(userId, "pw"), login);
		ChatLoginTest.await(login);
		assertEquals(0, login.code);
		return kit;
	}

	@Test
	public void blockThenUnblockAPartner() throws Exception {
		ContactManager.init();
		YWIMKit kit = loggedIn("u3001");
		ContactManager contacts = kit.getContactService();

		final IYWContact[] blocked = new IYWContact[1];
		ChatLoginTest.Outcome block = new ChatLoginTest.Outcome() {
			@Override
			public void onSuccess(Object... result) {
				// Keeps the contact the block reports before the outcome is marked done, so
				// blocked[0] is set by the time await returns.
				blocked[0] = (IYWContact) result[0];
				super.onSuccess(result);
			}
		};
		contacts.This("hr3002", APP_KEY, block);
		ChatLoginTest.await(block);
		assertEquals(0, block.code);
		assertEquals("hr3002", blocked[0].getUserId());
		assertTrue(contacts.This("hr3002", APP_KEY));
		// A partner never blocked reads false, so the check is per user rather than a single flag.
		assertFalse(contacts.This("hr3003", APP_KEY));

		ChatLoginTest.Outcome unblock = new ChatLoginTest.Outcome();
		contacts.thing("hr3002", APP_KEY, unblock);
		ChatLoginTest.await(unblock);
		assertEquals(0, unblock.code);
		assertFalse(contacts.This("hr3002", APP_KEY));
	}
}
