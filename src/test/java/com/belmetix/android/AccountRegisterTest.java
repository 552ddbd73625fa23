/*
 * Robolectric tests of sign-up. A phone or email is verified with a code, then the shared account
 * page takes a nick, a password and an avatar picked from the gallery and cropped. The app must
 * then open the tab screen logged in as the new user. The gallery and crop apps are not run: the
 * test answers their result requests itself and writes small PNG files where the app expects
 * images. Each signup is confirmed by logging in through ServerApi. A third test checks that the
 * agreement page opens and that its URL answers HTTP 200.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetix.android.activity.RejestAccountActivity;
import com.belmetix.android.activity.RejestEmailActivity;
import com.belmetix.android.activity.RejestPhoneActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.activity.UserAgreementActivity;
import com.belmetix.android.app.ThisApp;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PasswordEncryptor;
import unnamed.ServerApi;

/** Signing up: a code for the phone or email, then nick, password and avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/** The view under root showing exactly text, or null. */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void tapInLatestDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Missing dialogs or labels fail with a message naming what was absent instead of a bare
		// null dereference.
		assertNotNull("no dialog", dialog);
		View button = withText(dialog.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", button);
		button.performClick();
	}

	/** Fills in the last sign-up page, picks an avatar from the gallery and finishes. */
	private static void finishSignUp(Activity account, String nick) throws Exception {
		((EditText) account.findViewById(R.id.user_register_username)).setText(nick);
		((EditText) account.findViewById(R.id.user_register_password)).setText("abc123");

		// Tapping the portrait opens a choice dialog. Picking the gallery entry must start an
		// ACTION_GET_CONTENT request.
		account.findViewById(R.id.user_register_portrait).performClick();
		tapInLatestDialog("从相册选择");
		Intent pick = startedForResult(account, Intent.ACTION_GET_CONTENT);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		writePng(photo);
		// The gallery answer is a file Uri to a real PNG. Idling the main looper lets the activity
		// handle it and start the crop request.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		shadowOf(Looper.getMainLooper()).idle();
		Intent crop = startedForResult(account, "com.android.camera.action.CROP");
		// The crop request names its output file in EXTRA_OUTPUT. The test writes the cropped
		// image there itself, then reports RESULT_OK with an empty intent.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePng(new File(out.getPath()));
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();

		account.findViewById(R.id.user_register_accomplish).performClick();
	}

	/** The last screen the activity asked a result from with this action. */
	private static Intent startedForResult(Activity activity, String action) {
		ShadowActivity.IntentForResult started;
		// Drains pending for-result intents in queue order and returns the first whose action
		// matches. Earlier non-matching ones are consumed, and later ones stay queued.
		while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			if (action.equals(started.intent.getAction())) {
				return started.intent;
			}
		}
		throw new AssertionError("nothing started for " + action);
	}

	private static void writePng(File file) throws Exception {
		// An 8x8 solid-colour bitmap is enough for a decodable PNG; PNG is lossless, so the
		// quality value 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Waits until the app starts the given screen (other intents, like the picker's, are passed over). */
	private static boolean starts(final Class<? extends Activity> screen) throws InterruptedException {
		return AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				Intent started;
				while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					// The component check skips implicit intents such as the picker's, whose
					// component is null.
					if (started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void phoneSignUpWithAvatarOpensTheTabsLoggedIn() throws Exception {
		Activity phone = Robolectric.buildActivity(RejestPhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.register_phone_num)).setText("13766660001");
		phone.findViewById(R.id.gain_verification).performClick();
		// The code dialog must be confirmed before a code is sent.
		tapInLatestDialog("确定");
		((EditText) phone.findViewById(R.id.register_verification)).setText(AppDriver.codeSentTo("13766660001"));
		phone.findViewById(R.id.phone_next_step).performClick();

		Activity account = AppDriver.next();
		assertTrue(account instanceof RejestAccountActivity);
		finishSignUp(account, "新用户甲");
		assertTrue(starts(TabFramentActivity.class));
		// The nick typed on the account page must become the logged-in user's nickname.
		assertEquals("新用户甲", ThisApp.instance.getUserData().getNickname());
		// A stored avatar URL containing "_head" is the sign that the cropped image was uploaded.
		assertTrue("avatar uploaded", ThisApp.instance.getUserData().getUserImg().contains("_head"));
		assertEquals("0", ServerApi.getInstance().login("13766660001", PasswordEncryptor.encrypt("abc123"), "").getResultCode());
	}

	@Test
	public void emailSignUpRegistersTheAddress() throws Exception {
		Activity mail = Robolectric.buildActivity(RejestEmailActivity.class).setup().get();
		((EditText) mail.findViewById(R.id.register_mail_num)).setText("newcomer@example.com");
		mail.findViewById(R.id.mail_gain_verification).performClick();
		tapInLatestDialog("确定");
		((EditText) mail.findViewById(R.id.mail_register_verification)).setText("0000");
		mail.findViewById(R.id.mail_next_step).performClick();
		assertEquals("您输入的验证码信息不正确，请确认。", ShadowToast.getTextOfLatestToast());
		((EditText) mail.findViewById(R.id.mail_register_verification)).setText(AppDriver.codeSentTo("newcomer@example.com"));
		mail.findViewById(R.id.mail_next_step).performClick();

		Activity account = AppDriver.next();
		assertTrue(account instanceof RejestAccountActivity);
		finishSignUp(account, "邮箱用户");
		assertTrue(starts(TabFramentActivity.class));
		assertEquals("0", ServerApi.getInstance().login("newcomer@example.com", PasswordEncryptor.encrypt("abc123"), "").getResultCode());
	}

	@Test
	public void agreementOpensFromSignUpAndLoadsItsPage() throws Exception {
		// The splash has fetched the system data by the time a user can sign up.
		ThisApp.instance.setSystemData(ServerApi.getInstance().getSysInfo().getData());
		Activity phone = Robolectric.buildActivity(RejestPhoneActivity.class).setup().get();
		phone.findViewById(R.id.clause_text).performClick();
		Activity agreement = AppDriver.next();
		assertTrue(agreement instanceof UserAgreementActivity);
		// The WebView's last loaded URL must be the system data's protocol URL with a timestamp
		// query appended.
		String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ThisApp.instance.getSystemData().getUserProtocolUrl() + "?timestamp"));
		// A real HTTP request checks that the loaded page answers 200, and disconnect releases the
		// connection afterwards.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		page.disconnect();
	}
}
