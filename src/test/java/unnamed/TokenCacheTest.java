/*
 * Saves a web token and a sign key through the TokenCache singleton for an AccountSession built
 * over a TestEgoAccount. It then moves that account's serverTime to either side of the expiry and
 * reads them back. Each test uses its own account id.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Web tokens and sign keys are valid until server time reaches now + expiry seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenCacheTest {

	@Test
	public void webTokenExpiresAtServerTimePlusSeconds() throws Exception {
		TestEgoAccount ego = new TestEgoAccount("cnhhupan1001");
		AccountSession session = new AccountSession(ego);
		ego.serverTime = 1000000L;
		TokenCache.getInstance().saveWebToken(session, "t1", 7200);
		// Saved at 1000000 with 7200 seconds, so the expiry is 1000000 + 7200 × 1000 = 8200000,
		// and 8199999 is the last valid instant.
		ego.serverTime = 8199999L;
		assertEquals("t1", TokenCache.getInstance().getWebToken(session));
		ego.serverTime = 8200000L;
		// At the expiry a fixed placeholder comes back, not null.
		assertEquals("wrongWebToken", TokenCache.getInstance().getWebToken(session));
	}

	@Test
	public void signKeyFallsBackToDummyWhenExpired() throws Exception {
		TestEgoAccount ego = new TestEgoAccount("cnhhupan1002");
		AccountSession session = new AccountSession(ego);
		ego.serverTime = 0L;
		TokenCache.getInstance().saveToken(session, "k", "tok", 10);
		assertArrayEquals(new String[]{"k", "tok"}, TokenCache.getInstance().getSignKey(session));
		// The expiry is 0 + 10 × 1000 = 10000, so at exactly that time the fallback pair comes
		// back.
		ego.serverTime = 10000L;
		assertArrayEquals(new String[]{"dumyKey", ""}, TokenCache.getInstance().getSignKey(session));
	}
}
