/*
 * Builds AtContextSync and P2pMessageSync with sendParams overridden to capture the request text.
 * It runs execute and parses the capture as JSON to check the count and next_key fields. Nothing
 * reaches the cloud channel; only the body is examined.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Paging of the roaming sync requests, read from the body each one sends on the cloud channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncPagingTest {

	private static AccountSession session() throws Exception {
		return new AccountSession(new TestEgoAccount("cnhhupan3001"));
	}

	private static JSONObject sentBy(int pageSize) throws Exception {
		// A one-element array, so the anonymous subclass can store into it; only pageSize varies
		// between calls.
		final String[] sent = new String[1];
		new AtContextSync(session(), 2, null, 1L, "ctx", 5L, pageSize, 0, false, 0L) {
			@Override
			protected void sendParams(String reqParam) {
				sent[0] = reqParam;
			}
		}.execute();
		return new JSONObject(sent[0]);
	}

	@Test
	public void atContextPageSizeIsClampedToTwoToForty() throws Exception {
		// The count is clamped: 0 rises to 2, 25 passes unchanged, and 100 falls to 40.
		assertEquals(2, sentBy(0).getInt("count"));
		assertEquals(25, sentBy(25).getInt("count"));
		assertEquals(40, sentBy(100).getInt("count"));
	}

	@Test
	public void p2pSyncContinuesFromTheGivenKeyOnly() throws Exception {
		final String[] sent = new String[1];
		// Built with key1 as the position to continue from and 20 as the page size.
		P2pMessageSync next = new P2pMessageSync(session(), 2, null, "cnhhupan3002", 100L, 0L, 20, "key1", false) {
			@Override
			protected void sendParams(String reqParam) {
				sent[0] = reqParam;
			}
		};
		next.execute();
		JSONObject body = new JSONObject(sent[0]);
		assertEquals("key1", body.getString("next_key"));
		assertEquals(20, body.getInt("count"));

		P2pMessageSync first = new P2pMessageSync(session(), 2, null, "cnhhupan3002", 100L, 0L, 20, null, false) {
			@Override
			protected void sendParams(String reqParam) {
				sent[0] = reqParam;
			}
		};
		first.execute();
		// With null the body has no next_key field at all.
		assertFalse(new JSONObject(sent[0]).has("next_key"));
	}
}
