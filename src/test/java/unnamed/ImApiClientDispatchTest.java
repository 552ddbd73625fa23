/*
 * Checks that replies are routed to the callback of the request that caused them. Recorder
 * callbacks keep the single result or the error code. A second test drives PackerCallback directly
 * with a reply for another command id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A reply goes to the callback of the request it answers, unpacked as that command's response.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImApiClientDispatchTest {

	static class Recorder implements IWxCallback {
		Object result;
		int errorCode = -1;

		public void onSuccess(Object... result) {
			// Keeps the result only when onSuccess gets exactly one value, otherwise null;
			// errorCode stays -1 until onError runs.
			this.result = result.length == 1 ? result[0] : null;
		}

		public void onError(int code, String info) {
			errorCode = code;
		}

		public void onProgress(int progress) {
		}
	}

	@Test
	public void eachReplyReachesItsOwnRequestsCallback() throws Exception {
		AccountSession session = new AccountSession(new TestEgoAccount("cnhhupan2001"));
		Recorder token = new Recorder();
		Recorder cloud = new Recorder();
		ImApiClient.getInstance().requestToken(session, token, WXType.WXAppTokenType.cloudSync, 10, null);
		RequestSender.send(session, cloud, 4098, "{}");
		// Both requests go out on one session, so swapped replies would fail here: the token
		// recorder must hold an ImRspGetToken and the cloud recorder the raw text.
		assertTrue(token.result instanceof ImRspGetToken);
		// the cloud command's reply reaches its caller as the response text
		assertEquals("{}", cloud.result);
		assertEquals(-1, cloud.errorCode);
	}

	@Test
	public void replyToAnotherCommandIsAnError() {
		Recorder callback = new Recorder();
		// The callback is built for 16777222 but handed a reply for 16777249; the test expects
		// onError with code 3 instead of an unpacked response.
		new PackerCallback(callback, 16777222, ImRspGetToken.class)
				.ResponseSuccess(16777249, "{}".getBytes());
		assertEquals(3, callback.errorCode);
	}
}
