/*
 * Covers applying to be a duty editor from a person's page, and recommending someone from the
 * recommendation screen. Both paths share apply: it opens the application dialog, fills in the
 * name and phone fields, presses the button labelled 提交, and polls until the dialog shows text
 * that starts with 成功提交申请.
 */
package com.belmetix.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belmetix.android.activity.EditReqActivity;
import com.belmetix.android.activity.EditReqRecommendedActivity;
import com.belmetix.android.activity.PerDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 55-56: apply to be a duty editor (from a person's page) and recommend someone. */
@RunWith(RobolectricTestRunner.class)
public class PersonEditorApplyTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/**
	 * Searches depth-first for a Button whose text matches exactly, and returns null if there is
	 * none.
	 */
	private static View button(View root, String text) {
		if (root instanceof android.widget.Button && text.equals(((android.widget.Button) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = button(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static void apply(Activity screen) throws InterruptedException {
		screen.findViewById(R.id.btn_submit_apply).performClick();
		// The submit click opens the application dialog, so the latest dialog is the one to fill
		// in.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_apply_name)).setText("王编辑");
		((EditText) dialog.findViewById(R.id.et_apply_phone)).setText("13612345678");
		// The button is found by its label because the dialog's button is not looked up by id.
		button(dialog.getWindow().getDecorView(), "提交").performClick();
		// The result appears inside the same dialog after the request finishes, so this polls its
		// visible texts rather than a toast.
		assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(dialog.getWindow().getDecorView()).stream()
				.anyMatch(t -> t.startsWith("成功提交申请"))));
	}

	@Test
	public void applyToBeDutyEditorFromPersonPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerDetailActivity.class);
		intent.putExtra("PID", "200006");
		Activity detail = Robolectric.buildActivity(PerDetailActivity.class, intent).setup().get();
		// tv_my_edit starts EditReqActivity, and AppDriver.next returns that newly started screen.
		detail.findViewById(R.id.tv_my_edit).performClick();
		Activity req = AppDriver.next();
		assertTrue(req instanceof EditReqActivity);
		apply(req);
	}

	@Test
	public void recommendSomeone() throws Exception {
		// The recommendation screen is built without an intent, so it carries no PID extra.
		apply(Robolectric.buildActivity(EditReqRecommendedActivity.class).setup().get());
	}
}
