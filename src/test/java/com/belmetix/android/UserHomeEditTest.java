/*
 * Tests editing one's own profile: avatar and cover uploads, the profile form, the signature, and
 * two older single-field editors. setUp creates a new account with a unique nickname and logs in
 * as it, so no test sees another's changes. Robolectric does not run screens started for a result
 * on its own. So the tests build each started activity from the recorded intent, act on it, and
 * pass its result code and intent back to the caller with receiveResult. pickAndCrop imitates the
 * gallery and crop apps the same way.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetix.android.activity.ResumeEditDetailActivity;
import com.belmetix.android.activity.SignatureActivity;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.activity.UserCommtEditeAcitivty;
import com.belmetix.android.activity.UserEditeActivity;
import com.belmetix.android.activity.UserHomeEditDetailActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.widget.wheelview.WheelView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LocationDao;
import unnamed.ServerApi;
import unnamed.ServerConfig;

/** Jobs 61-64: change own avatar and cover, edit own profile, edit signature, the old field editors. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeEditTest {

	/**
	 * Nickname of the account made for the current test. The home screen is checked for it to know
	 * that the profile has loaded.
	 */
	private String nick;

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		// The modulo keeps the suffix to at most five digits.
		nick = "编" + System.nanoTime() % 100000;
		PersonBrowseTest.login(PersonDetailTest.newUser(nick), "123456");
	}

	static View withText(View root, String text) {
		// Unlike CompanyTest.find, this also matches hidden views and input boxes and does not
		// trim, which suits dialog items that are matched by their exact label.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = withText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static void clickInLatestDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// If no view in the latest dialog shows text, withText gives null and the click throws, so
		// the test stops at the missing option.
		withText(d.getWindow().getDecorView(), text).performClick();
	}

	private static byte[] png() throws Exception {
		// An 8x8 RGB image encoded as PNG through ImageIO, so each upload carries a picture that
		// can be decoded.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Picks a photo from the gallery and lets the crop screen write its result, as the system would. */
	private static void pickAndCrop(Activity home) throws Exception {
		// The latest toast is the failure message, so a refusal shown instead of the picker
		// explains itself.
		assertNotNull(ShadowToast.getTextOfLatestToast(), shadowOf(home).peekNextStartedActivityForResult());
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), png());
		// The temporary file is returned as the gallery's pick, and the screen must answer it by
		// starting the crop request checked next.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result goes to the file named by EXTRA_OUTPUT. The test writes a PNG there
		// before answering, as a crop app would, and then returns an empty result intent.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), png());
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void changeOwnAvatarAndCover() throws Exception {
		Activity home = UserHomeTest.home(null);
		assertTrue(PersonBrowseTest.shows(home, nick));
		String userId = ThisApp.instance.getUserData().getUserId();
		// The head image opens a dialog, and its gallery option starts the picker that pickAndCrop
		// answers.
		home.findViewById(R.id.iv_head).performClick();
		clickInLatestDialog("从相册选择");
		pickAndCrop(home);
		assertTrue(AppDriver.runUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
		// The server's stored image path must contain _head. The cover below is checked for _bg
		// the same way.
		assertTrue(ServerApi.getInstance().getUserHomePageInfo(userId, userId).getData().getUserImg().contains("_head"));

		home.findViewById(R.id.userhome_view).performClick();
		clickInLatestDialog("从相册选择");
		pickAndCrop(home);
		assertTrue(AppDriver.runUntil(() -> "背景图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(ServerApi.getInstance().getUserHomePageInfo(userId, userId).getData().getUserBgImg().contains("_bg"));
	}

	@Test
	public void editOwnProfile() throws Exception {
		// A newly registered user (no sex, city or trade yet) on the main tabs, which load the cities.
		String userId = ThisApp.instance.getUserData().getUserId();
		Activity tabs = Robolectric.buildActivity(TabFramentActivity.class).setup().get();
		// The location dialog reads provinces from LocationDao, so the test waits until at least
		// one is stored.
		assertTrue(AppDriver.runUntil(() -> new LocationDao(tabs).getProvinces().size() > 0));
		tabs.findViewById(R.id.tab_mine).performClick();
		assertTrue(tabs.findViewById(R.id.tv_mine_home).isShown());
		tabs.findViewById(R.id.tv_mine_home).performClick();
		Activity home = AppDriver.next();
		assertTrue(PersonBrowseTest.shows(home, nick));
		assertTrue(home.findViewById(R.id.rl_edit).isShown());
		home.findViewById(R.id.rl_edit).performClick();
		// rl_edit starts the editor for a result, and the test builds UserEditeActivity from that
		// intent itself.
		Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		Activity edit = Robolectric.buildActivity(UserEditeActivity.class, editIntent).setup().get();
		assertTrue(PersonBrowseTest.shows(edit, nick));

		String newNick = "新" + System.nanoTime() % 10000;
		ResumeTest.editRow(edit, R.id.ll_nickname, newNick);
		ResumeTest.editRow(edit, R.id.ll_job_category, "互联网");
		edit.findViewById(R.id.layout_sex).performClick();
		clickInLatestDialog("男");
		assertTrue(edit.findViewById(R.id.layout_location).isShown());
		edit.findViewById(R.id.layout_location).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The province is picked before the city, so the city wheel is chosen after the province
		// has been set.
		JobsFeedTest.pick((WheelView) d.findViewById(R.id.wv_country), "浙江省");
		JobsFeedTest.pick((WheelView) d.findViewById(R.id.wv_city), "杭州");
		d.findViewById(R.id.tv_save).performClick();

		edit.findViewById(R.id.layout_introduction).performClick();
		Intent introIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
		Activity intro = Robolectric.buildActivity(UserCommtEditeAcitivty.class, introIntent).setup().get();
		((EditText) intro.findViewById(R.id.et_personal_introduction)).setText("五年后端经验");
		intro.findViewById(R.id.ll_edit).performClick();
		assertTrue(intro.isFinishing());
		// The introduction editor's result is handed back before saving, so the form holds the new
		// text when it is posted.
		shadowOf(edit).receiveResult(introIntent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());

		edit.findViewById(R.id.tv_right).performClick();
		// Saving must finish the editor, with the success toast read once it has.
		assertTrue(AppDriver.runUntil(() -> edit.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The city chosen on the wheels must reach the server as a location id, read back from the
		// home page data.
		assertEquals("3301", ServerApi.getInstance().getUserHomePageInfo(userId, userId).getData().getLocationId());
		// Feeding the editor's result to the home screen must bring the new nickname, introduction
		// and city onto it.
		shadowOf(home).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(PersonBrowseTest.shows(home, newNick));
		assertTrue(PersonBrowseTest.shows(home, "五年后端经验"));
		assertTrue(PersonBrowseTest.shows(home, "杭州"));
	}

	@Test
	public void saveAfterTheProfileFailedToLoadAsksForTheFields() throws Exception {
		Activity home = UserHomeTest.home(null);
		assertTrue(PersonBrowseTest.shows(home, nick));
		assertTrue(home.findViewById(R.id.rl_edit).isShown());
		home.findViewById(R.id.rl_edit).performClick();
		Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		// The working base URL is kept so the finally block can restore it even if building the
		// screen throws; later tests need it.
		String backend = ServerConfig.baseUrl;
		// The network drops while the profile loads.
		ServerConfig.baseUrl = "http://127.0.0.1:1/belmetix_ws/";
		Activity edit;
		try {
			edit = Robolectric.buildActivity(UserEditeActivity.class, editIntent).setup().get();
			// Settling while the URL points nowhere lets the profile request fail before the URL
			// is restored.
			AppDriver.settle();
		} finally {
			ServerConfig.baseUrl = backend;
		}
		assertTrue(edit.findViewById(R.id.tv_right).isShown());
		edit.findViewById(R.id.tv_right).performClick();
		// With no profile loaded the nickname is empty. Saving therefore stops at that first
		// required field with a toast, and the editor stays open.
		assertEquals("请输入昵称信息", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());
	}

	@Test
	public void editSignature() throws Exception {
		Activity home = UserHomeTest.home(null);
		assertTrue(PersonBrowseTest.shows(home, nick));
		home.findViewById(R.id.signature_text).performClick();
		Intent signIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		Activity sign = Robolectric.buildActivity(SignatureActivity.class, signIntent).setup().get();
		((EditText) sign.findViewById(R.id.signature_textview)).setText("每天进步一点点");
		sign.findViewById(R.id.ll_edit).performClick();
		assertTrue(AppDriver.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		shadowOf(home).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
		assertEquals("每天进步一点点", ((TextView) home.findViewById(R.id.signature_text)).getText().toString());
		// A fresh home screen is opened, so the signature is read back from the server and not
		// from the first screen's state.
		assertTrue("kept on the server", PersonBrowseTest.shows(UserHomeTest.home(null), "每天进步一点点"));
	}

	/**
	 * Opens a single-field editor with the flag and the starting text as extras, and checks that
	 * the box was prefilled. It then types the new value and saves. The editor must finish at
	 * once, and its result intent is returned for the caller to read.
	 */
	private static Intent editDetail(Class<? extends Activity> screen, String flag, String text, String typed) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("flag", flag).putExtra("text", text);
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		EditText box = (EditText) a.findViewById(R.id.edittext);
		assertEquals(text, box.getText().toString());
		box.setText(typed);
		a.findViewById(R.id.tv_right).performClick();
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void oldFieldEditorsReturnTheText() throws Exception {
		// The school is typed with spaces around it and must come back without them. With flag "2"
		// the result carries the text under SCHOOL, and with flag "1" under EMAIL.
		assertEquals("浙江大学", editDetail(UserHomeEditDetailActivity.class, "2", "武汉大学", " 浙江大学 ").getStringExtra("SCHOOL"));
		assertEquals("a@b.com", editDetail(ResumeEditDetailActivity.class, "1", "x@y.com", "a@b.com").getStringExtra("EMAIL"));
	}
}
