/*
 * Lets the user set a new password for the account passed in the ACCOUNT extra, then signs them in
 * automatically. Submitting validates both fields, encrypts the trimmed password and sends the
 * update from a worker thread. The handler, on the main thread, answers a successful result by
 * starting a login with the same encrypted password on another worker. A successful login stores
 * the user data and saved credentials and opens TabFramentActivity. The fields baseInfo and
 * userInfo carry each worker's result to the handler; each worker posts VISIBLE_PROGRESS before
 * its request and its result message after.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.UserInfo;

import unnamed.AppPrefs;
import unnamed.FormatValidator;
import unnamed.ImageUrlBuilder;
import unnamed.PasswordEncryptor;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

/**
 * 重置新密码界面
 * 
 */
public class SysSetGetBackPwdNewActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout progressTop;

	private EditText et_new_psw;
	private EditText et_new_psw_again;
	private Button btn_submit;
	private ImageView display_pwd;

	private LinearLayout back;

	/**
	 * UPD_PASSWORD and LOGIN are posted by the two workers after they store their results.
	 */
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int UPD_PASSWORD = 2;
	private static final int LOGIN = 3;

	/**
	 * True while both fields show plain text; flipped only by setPwdIsShow.
	 */
	private boolean isShowPwd = false;
	private BaseInfo baseInfo;

	/**
	 * Null when the ACCOUNT extra is missing; used unchanged for both the update and the login.
	 */
	private String account;
	
	private UserInfo userInfo;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				break;

			case UPD_PASSWORD:
				// Only result code "0" leads on to login; other codes show the server message, and
				// a null result only hides the overlay.
				if (baseInfo != null) {
					if ("0".equals(baseInfo.getResultCode())) {
						// Re-reads the field at this moment, so text edited while the update ran
						// is what the login uses.
						Login(account, PasswordEncryptor.encrypt(et_new_psw
								.getText().toString().trim()));
					} else {
						TextToast.show(context, baseInfo.getResultMsg());
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			case LOGIN:
				if (userInfo != null) {
					if ("0".equals(userInfo.getResultCode())) {
						// User data and saved credentials are stored before the main screen opens
						// and this screen finishes.
						ThisApp.instance().setUserData(userInfo.getData());
						AppPrefs.putString(context, "login_account",
								account);
						AppPrefs.putString(context, "login_password",
								PasswordEncryptor.encrypt(et_new_psw.getText().toString().trim()));
						AppPrefs.putString(context, "login_type",
								"0");
						// Always records "04", whatever kind of account was entered.
						AppPrefs.putString(context, "account_type", "04");
						Intent intent = new Intent(context,
								TabFramentActivity.class);
						startActivity(intent);
						closeSoftInput();
						finish();
						overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}else{
						TextToast.show(context, "自动登录失败，请返回重新登录。");
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			default:
				progressTop.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_syssetgetbackpwd_new);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void didLoginSuccess() {
	}

	@Override
	protected void initControl() {
		progressTop = (LinearLayout) findViewById(R.id.top_progress);
		back = (LinearLayout) findViewById(R.id.back);
		et_new_psw = (EditText) findViewById(R.id.et_new_psw);
		et_new_psw_again = (EditText) findViewById(R.id.et_new_psw_again);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		display_pwd = (ImageView) findViewById(R.id.display_pwd);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			account = intent.getStringExtra("ACCOUNT");
		}
	}

	private void closeSoftInput() {

		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		inputMethodManager.hideSoftInputFromWindow(
				et_new_psw.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				et_new_psw_again.getWindowToken(), 0);
	}

	@Override
	protected void setListener() {
		// A null listener still marks the overlay clickable, so it swallows touches while shown.
		progressTop.setOnClickListener(null);
		back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		display_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.display_pwd:
			setPwdIsShow();
			break;
		case R.id.btn_submit:
			if (checkData()) {
				String new_pwd = et_new_psw.getText().toString().trim();
				updPassword(account, PasswordEncryptor.encrypt(new_pwd));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The overlay message is posted before the blocking request so it shows during the call; the
	 * result reaches the handler through baseInfo and UPD_PASSWORD.
	 */
	private synchronized void updPassword(final String account,
			final String new_pwd) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.getInstance().updatePassword(account,
						new_pwd, "", "1");
				handler.sendEmptyMessage(UPD_PASSWORD);
			}
		});
	}
	
	private void Login(final String account, final String pwd) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				// The stored device token is sent with the login request.
				String deviceToken = AppPrefs.getString(context,"device_token");
				userInfo = ServerApi.getInstance().login(account, pwd, deviceToken);
				handler.sendEmptyMessage(LOGIN);
			}
		});
	}

	/**
	 * Switches both fields together between masked and plain text and swaps the eye icon to match.
	 */
	public void setPwdIsShow() {

		if (isShowPwd) {
			isShowPwd = false;
			et_new_psw
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			et_new_psw_again
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			display_pwd
					.setImageResource(R.drawable.display_password_off);
		} else {
			isShowPwd = true;
			et_new_psw
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			et_new_psw_again
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			display_pwd
					.setImageResource(R.drawable.display_password_on);
		}
	}

	/**
	 * Checks run in order: new password empty, its format, repeat empty, its format, then
	 * equality; the first failure toasts and returns false. They read the untrimmed text, while
	 * submission trims before encrypting.
	 */
	public boolean checkData() {
		boolean result = false;
		String new_pwd = et_new_psw.getText().toString();
		String new_pwd_again = et_new_psw_again.getText().toString();
		if (ImageUrlBuilder.isEmpty(new_pwd)) {
			TextToast.show(context, "请输入XXX信息".replace(
					"XXX", "新密码"));
			return result;
		}

		if (!FormatValidator.isPassword(new_pwd)) {
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace(
					"XXX", "新密码"));
			return result;
		}
		if (ImageUrlBuilder.isEmpty(new_pwd_again)) {
			TextToast.show(context, "请输入XXX信息".replace(
					"XXX", "新密码"));
			return result;
		}
		if (!FormatValidator.isPassword(new_pwd_again)) {
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace(
					"XXX", "新密码"));
			return result;
		}

		// Exact, case-sensitive comparison of the untrimmed entries.
		if (!new_pwd.equals(new_pwd_again)) {
			TextToast.show(context, "请输入相同的新密码");
			return result;
		}
		result = true;
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
}
