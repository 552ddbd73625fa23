/*
 * Edits the user's signature. The profile object in the "DF_UHA" extra prefills the text. Save
 * resends that whole profile with only the signature replaced, on a background task that stores
 * the reply in baseInfo and then posts a message. The handler, on the main thread, toggles the
 * progress overlay. On result code "0" it returns the new text as "DF_SA" with result code SA_RESC
 * and closes the screen.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.UserHomePageInfo;

import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class SignatureActivity extends BaseActivity implements OnClickListener {
	private TextView title;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. The worker thread only sends messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			case UPD_SIGN_ONLINE_SUCCESS:
				// baseInfo was written by the worker before it sent this message. If it is null,
				// no toast is shown and only the overlay is hidden.
				if (baseInfo != null) {
					if ("0".equals(baseInfo.getResultCode())) {
						Intent intent = new Intent();
						intent.putExtra("DF_SA", signature_text.getText()
								.toString());
						setResult(SA_RESC, intent);
						TextToast.show(context, "修改成功");
						closeSoftInput();
						finishActivity();
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				// The overlay is hidden by posting another message, so it goes away after this one
				// is handled.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;

			default:
				// Any other message also hides the overlay.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		};
	};
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int UPD_SIGN_ONLINE_SUCCESS = 2;
	/**
	 * 修改个性签名的结果码
	 */
	public static final int SA_RESC = Integer.MAX_VALUE;

	private LinearLayout top_progress;

	/**
	 * 个性签名
	 */
	private EditText signature_text;

	private TextView tv_left, tv_right;

	private LinearLayout ll_edit, ll_back;

	/**
	 * 修改签名的返回结果
	 */
	private BaseInfo baseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_useredite_individuality);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		signature_text = (EditText) findViewById(R.id.signature_textview);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		title = (TextView) findViewById(R.id.title);

		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}

	@Override
	protected void initView() {
		title.setText(R.string.personalized_signature);
		tv_left.setText(R.string.cancle);
		tv_right.setText(R.string.save);
	}

	@Override
	protected void initData() {
		// Without the extra the field stays empty.
		UserHomePageInfo homePageInfo = (UserHomePageInfo) getIntent()
				.getSerializableExtra("DF_UHA");
		if (homePageInfo != null) {
			signature_text.setText(homePageInfo.getSignature());
			signature_text.setSelection(signature_text.getText().toString()
					.length());
		}
		// Posted with a 100 ms delay instead of called directly, so the keyboard request runs
		// after initData has returned.
		handler.postDelayed(new Runnable() {
			public void run() {
				openSoftInput();
			}
		}, 100);
	}

	private void openSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(signature_text, InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void setListener() {
		// A null listener still makes the overlay clickable, so while it is visible it takes taps
		// meant for the views beneath.
		top_progress.setOnClickListener(null);
		ll_edit.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_edit:
			updMyHomePageInfo();
			break;
		case R.id.ll_back:
			closeSoftInput();
			finishActivity();
			break;

		default:
			break;
		}
	}

	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(signature_text.getWindowToken(), 0);
	}

	private void updMyHomePageInfo() {
		// The profile is read again from the extra, and every other field is sent unchanged. If
		// the extra is absent, tapping save sends nothing.
		final UserHomePageInfo info = (UserHomePageInfo) getIntent()
				.getSerializableExtra("DF_UHA");
		if (info != null) {
			updMyHomePageInfo(info.getNickName(), info.getGender(),
					info.getLocationId(), info.getProfession(),
					info.getWorkYearsId(), info.getGraduationSchool(),
					info.getProfile(), signature_text.getText().toString());
		}
	}

	/**
	 * 上传我的基本信息界面的基本信息
	 */
	public void updMyHomePageInfo(final String nickName, final String gender,
			final String locationId, final String profession,
			final String workYearsId, final String graduationSchool,
			final String profile, final String signature) {
		TaskExecutor.execute(new Runnable() {
			public void run() {
				// Sent from the worker thread, so the overlay appears once the request starts
				// rather than at the tap.
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.getInstance()
						.updateMyHomePageInfo(ThisApp.instance.getUserData().getUserId(), nickName,
								gender, locationId, profession, workYearsId,
								graduationSchool, profile, signature);
				// Sent whether or not the call returned a reply; the handler checks baseInfo for
				// null.
				handler.sendEmptyMessage(UPD_SIGN_ONLINE_SUCCESS);
			}
		});
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	private void finishActivity() {
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
}
