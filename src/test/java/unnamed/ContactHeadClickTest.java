/*
 * Logs a chat user in and opens ChattingActivity on the kit's intent for partner hr4002. It then
 * clicks the first child of the content view. With no head-click callback registered, the click
 * starts nothing. After a callback is registered on the kit's core, the same click starts the
 * intent that callback builds from the partner's id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.kit.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tap on the chat partner in the chat screen opens the profile screen the app registered for
 * avatar clicks (ContactClickBinder does so at start-up); with none registered nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactHeadClickTest {

	private static final String APP_KEY = "head-click-test-key";

	@Test
	public void tapOnThePartnerOpensTheRegisteredProfile() throws Exception {
		LoginSession.init(RuntimeEnvironment.getApplication(), APP_KEY);
		YWIMKit kit = LoginSession.getIMKit("u4001", APP_KEY);
		ChatLoginTest.Outcome login = new ChatLoginTest.Outcome();
		kit.getLoginService().login(KitLoginParam.create("u4001", "pw"), login);
		ChatLoginTest.await(login);

		Intent chat = kit.getChattingActivityIntent("hr4002");
		Activity screen = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
		// The partner view is found by position, as the first child under android.R.id.content,
		// not by id.
		View partner = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		partner.performClick();
		// null here means the click started no activity while no callback was registered.
		assertNull(shadowOf(screen).getNextStartedActivity());

		kit.getIMCore().is().This(new IYWContactHeadClickCallback() {
			@Override
			public Intent onShowProfileActivity(String userId, String appKey) {
				// The intent carries the user id the callback receives, so the assertions below
				// show which user the click passed on.
				return new Intent("profile").putExtra("userId", userId);
			}
		});
		partner.performClick();
		// Reads the one activity the second click started.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals("profile", opened.getAction());
		assertEquals("hr4002", opened.getStringExtra("userId"));
	}
}
