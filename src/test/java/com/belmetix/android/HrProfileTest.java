/*
 * Robolectric tests in which an HR signs in and edits their own profile. Three flows are covered:
 * the head picture through the camera and crop requests, the motto through a separate edit screen,
 * and a profile field through a dialog. Each test opens the profile with HrTest.hrDetail and
 * drives the screens. It then hands back, by hand, the results Robolectric recorded for
 * startActivityForResult. Finally it reads the server through ServerApi to prove the change was
 * saved. Toasts and finishing activities are awaited with AppDriver.runUntil because the saves
 * complete in the background.
 */
package com.belmetix.android;

import static com.belmetix.android.CompanyTest.find;
import static com.belmetix.android.CompanyTest.login;
import static com.belmetix.android.CompanyTest.shows;
import static com.belmetix.android.CompanyTest.showsPart;
import static com.belmetix.android.HrTest.hrDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.belmetix.android.activity.EditHRMottoActivity;
import com.belmetix.android.activity.HREditInfoActivity;
import com.belmetix.android.bean.HrDetail;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerApi;

/** An HR's own profile: new head picture, motto, profile fields. */
@RunWith(RobolectricTestRunner.class)
public class HrProfileTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@Test
	public void changeHeadPicture() throws Exception {
		login("13900000001", "hr123456");
		// The picture path is read before the change so that the final assert can prove it
		// changed.
		String before = ServerApi.getInstance().getHrInfo("100002", "100002").getData().getHrImg();
		Activity me = hrDetail("100002", "王海燕");
		assertTrue(shows(me, "招聘经理"));
		me.findViewById(R.id.iv_head).performClick();
		// Clicking the head opens a dialog; the latest dialog is that sheet, and its camera option
		// is found by its text.
		Dialog sheet = ShadowDialog.getLatestDialog();
		find(sheet.getWindow().getDecorView(), "拍照").performClick();

		ShadowActivity shadow = shadowOf(me);
		// Robolectric starts no camera, so the recorded request is read instead, along with the
		// output Uri it asks the camera to write.
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// An 8 by 8 PNG is written at that Uri's path, so a real image file exists there when the
		// camera result is delivered.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The camera result carries RESULT_OK and no data; a crop request is expected next and is
		// answered the same way.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

		assertTrue(AppDriver.runUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
		String after = ServerApi.getInstance().getHrInfo("100002", "100002").getData().getHrImg();
		// The new path must differ from the old one and start with /res/upload/; the path is also
		// the assert message, so a failure prints it.
		assertTrue(after, !after.equals(before) && after.startsWith("/res/upload/"));
	}

	@Test
	public void editMotto() throws Exception {
		login("13900000002", "hr123456");
		Activity me = hrDetail("100003", "陈志强");
		assertTrue(showsPart(me, "寻找热爱技术的你"));
		me.findViewById(R.id.ll_motto).performClick();
		// The motto screen is built from the very intent the profile started it with, so it sees
		// the extras the profile passed.
		ShadowActivity.IntentForResult request = shadowOf(me).getNextStartedActivityForResult();
		Activity edit = Robolectric.buildActivity(EditHRMottoActivity.class, request.intent).setup().get();
		((EditText) edit.findViewById(R.id.et_motto)).setText("代码改变世界。");
		edit.findViewById(R.id.tv_right).performClick();
		// Robolectric does not route results between separately built activities, so once the edit
		// screen finishes, its result code and intent are handed to the profile by hand.
		assertTrue(AppDriver.runUntil(edit::isFinishing));
		ShadowActivity done = shadowOf(edit);
		shadowOf(me).receiveResult(request.intent, done.getResultCode(), done.getResultIntent());
		assertTrue(showsPart(me, "代码改变世界。"));
		assertEquals("代码改变世界。", ServerApi.getInstance().getHrInfo("100003", "100003").getData().getMotto());
	}

	@Test
	public void editProfile() throws Exception {
		login("13900000004", "hr123456");
		Activity me = hrDetail("100005", "赵磊");
		assertTrue(shows(me, "HRBP"));
		me.findViewById(R.id.b_edit_info).performClick();
		Intent next = shadowOf(me).getNextStartedActivity();
		assertNotNull(next);
		// The profile passes its loaded data to the edit screen as a serializable extra under
		// HrDetailData.
		assertTrue(next.getSerializableExtra("HrDetailData") instanceof HrDetail.HrDetailData);
		Activity edit = Robolectric.buildActivity(HREditInfoActivity.class, next).setup().get();
		edit.findViewById(R.id.item_job).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText("招聘主管");
		dialog.findViewById(R.id.btn_submit).performClick();
		// tv_right saves the edited profile, and only then is the success toast awaited.
		edit.findViewById(R.id.tv_right).performClick();
		assertTrue(AppDriver.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		HrDetail.HrDetailData data = ServerApi.getInstance().getHrInfo("100005", "100005").getData();
		assertEquals("招聘主管", data.getHrLevel());
		// The email is checked unchanged, so saving one field must leave the others as they were.
		assertEquals("zhaolei@ruida.example", data.getRecieveEmail());
	}
}
