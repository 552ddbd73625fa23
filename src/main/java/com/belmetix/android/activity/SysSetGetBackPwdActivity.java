/*
 * Lets the user request a four-digit verification code for a phone number or email address, then
 * go on to set a new password. The TYPE extra read in initData decides which hint, validation and
 * sending path apply. Tapping the code button validates the account and asks for confirmation. It
 * then generates the code locally, starts a 60-second lockout and sends the code from a worker
 * thread, which posts back through the handler. The next-step button re-checks the account and
 * requires the typed code to match within five minutes before passing the trimmed account to
 * SysSetGetBackPwdNewActivity.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.bean.BaseInfo;

import java.security.SecureRandom;

import unnamed.CustomAlertDialog;
import unnamed.DensityUtil;
import unnamed.FormatValidator;
import unnamed.ImageUrlBuilder;
import unnamed.PasswordEncryptor;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

/**
 * 获取验证码界面
 * 
 */
public class SysSetGetBackPwdActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Loading overlay; every handler branch except VISIBLE_PROGRESS hides it.
	 */
	private LinearLayout progressTop;

	private EditText et_account;
	private EditText verification_code;
	private TextView gain_verification;

	private Button next_step;

	private TextView tv_account;
	private LinearLayout back;

	/**
	 * Message codes for the handler; the send paths post SEND_SMS or SEND_EMAIL after storing the
	 * server result in baseInfo.
	 */
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int SEND_SMS = 2;
	private static final int SEND_EMAIL = 3;

	/**
	 * Written by a worker thread and read by the handler only after that worker posts its message.
	 */
	private BaseInfo baseInfo;

	/**
	 * Replaced in initData by the TYPE extra; a missing extra makes it null, so neither the "04"
	 * nor the "05" branches run anywhere.
	 */
	private String type = "04"; // 04：手机号 05：邮箱

	/**
	 * Set together with timeOfGetVcode on every request, so a new request discards the earlier
	 * code and restarts the five-minute window; null until the first request.
	 */
	private String vCode;
	private long timeOfGetVcode;
	private CountDownTimer timer;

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
			// Only result code "1" shows a failure toast; any other code, or a null result, just
			// hides the overlay.
			case SEND_SMS:
				if (baseInfo != null) {
					if ("1".equals(baseInfo.getResultCode())) {
						TextToast.show(context, "发送失败");
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			case SEND_EMAIL:
				if (baseInfo != null) {
					if ("1".equals(baseInfo.getResultCode())) {
						TextToast.show(context, "发送失败");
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
		setContentView(R.layout.activity_syssetgetbackpwd);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		progressTop = (LinearLayout) findViewById(R.id.top_progress);
		back = (LinearLayout) findViewById(R.id.back);
		tv_account = (TextView) findViewById(R.id.tv_account);
		et_account = (EditText) findViewById(R.id.et_account);
		gain_verification = (TextView) findViewById(R.id.gain_verification);
		verification_code = (EditText) findViewById(R.id.verification_code);
		next_step = (Button) findViewById(R.id.next_step);

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("TYPE");
			if ("04".equals(type)) {
				tv_account.setText("手机号");
				et_account.setHint("请输入手机号");
				et_account.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			if ("05".equals(type)) {
				tv_account.setText("邮箱");
				et_account.setHint("请输入邮箱地址");
				et_account.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
		}
	}

	@Override
	protected void setListener() {
		// Setting even a null listener marks the overlay clickable, so touches on it are consumed
		// instead of reaching views underneath.
		progressTop.setOnClickListener(null);
		back.setOnClickListener(this);
		gain_verification.setOnClickListener(this);
		next_step.setOnClickListener(this);
	}

	/**
	 * Stops at the first failing check with a toast and returns false; checks the untrimmed text,
	 * while sending and forwarding use the trimmed text; with any type other than "04" or "05" it
	 * returns true unchecked.
	 */
	private boolean checkAccount() {
		boolean result = false;
		String account = et_account.getText().toString();
		if ("04".equals(type)) {
			if (ImageUrlBuilder.isEmpty(account)) {
				TextToast
						.show(context,
								"请输入XXX信息".replace(
										"XXX",
										"手机号"));
				return result;
			}
			if (!FormatValidator.isPhone(account)) {
				TextToast
						.show(context,
								"您输入的XXX信息不正确，请确认。".replace(
										"XXX",
										"手机号"));
				return result;
			}
		}

		if ("05".equals(type)) {
			if (ImageUrlBuilder.isEmpty(account)) {
				TextToast
						.show(context,
								"请输入XXX信息".replace(
										"XXX", "邮箱"));
				return result;
			}
			if (!FormatValidator.isEmail(account)) {
				TextToast
						.show(context,
								"您输入的XXX信息不正确，请确认。".replace(
										"XXX",
										"邮箱"));
				return result;
			}
		}
		return true;
	}

	private boolean checkVcode() {
		boolean result = false;
		String input_vcode = verification_code.getText().toString();
		if (ImageUrlBuilder.isEmpty(input_vcode)) {
			TextToast.show(context, "请输入XXX信息".replace(
					"XXX", "验证码"));
			return result;
		}

		// equals is called on the input, so a null vCode (no code requested yet) reports the code
		// as incorrect rather than failing.
		if (!input_vcode.equals(vCode)) {
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace(
					"XXX", "验证码"));
			return result;
		}

		// The window is 300000 ms: a code requested at time t passes at t+299999 and expires at
		// t+300000; a wrong code is reported before expiry is considered.
		if (System.currentTimeMillis() - timeOfGetVcode >= 5 * 60 * 1000) {
			TextToast.show(context, "验证码已经失效，请重新获取");
			return result;
		}
		result = true;
		return result;
	}

	private String getVcode() {
		// nextInt(9000) yields 0 to 8999, so adding 1000 gives 1000 to 9999 and always four digits
		// (0 becomes 1000, 8999 becomes 9999).
		int code = new SecureRandom().nextInt(9000) + 1000;
		return String.valueOf(code);
	}

	/**
	 * Locks the button, then records time and code before the worker starts, because the worker
	 * reads vCode.
	 */
	private void sendSmsToGetVcode(final String account) {
		gain_verification.setClickable(false);
		timeOfGetVcode = System.currentTimeMillis();
		vCode = getVcode();
		// Runs 60000 ms with one-second ticks; the label shows whole seconds left (59400 ms shows
		// 59), and onFinish re-enables the button.
		timer = new CountDownTimer(60 * 1000, 1 * 1000) {
			public void onTick(long millisUntilFinished) {
				gain_verification.setText(millisUntilFinished / 1000 + "秒后重试");
			}

			public void onFinish() {
				gain_verification.setClickable(true);
				gain_verification.setText("获取验证码");
			}
		};
		timer.start();

		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				// The signed text is the account and the code joined by "&".
				buffer.append(account).append("&").append(vCode);
				String sign = PasswordEncryptor.encrypt(buffer.toString());
				baseInfo = ServerApi.getInstance().sendSMS(vCode, account,
						sign, "1");
				handler.sendEmptyMessage(SEND_SMS);
			}
		});
	}

	private void sendEmailToGetVcode(final String account) {
		gain_verification.setClickable(false);
		timeOfGetVcode = System.currentTimeMillis();
		vCode = getVcode();
		timer = new CountDownTimer(60 * 1000, 1 * 1000) {
			public void onTick(long millisUntilFinished) {
				gain_verification.setText(millisUntilFinished / 1000 + "秒后重试");
			}

			public void onFinish() {
				gain_verification.setClickable(true);
				gain_verification.setText("获取验证码");
			}
		};
		timer.start();

		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Unlike the SMS path, no signature is computed here.
				baseInfo = ServerApi.getInstance().sendEmail(vCode, account,
						"1");
				handler.sendEmptyMessage(SEND_EMAIL);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closeKeyboard();
			this.finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.gain_verification:
			// Short-circuit evaluation means checkAccount runs only for the matching type, so at
			// most one toast appears.
			if ("04".equals(type) && checkAccount()) {
				new CustomAlertDialog(context)
						.build()
						.setMessage(
								"验证码将发送到\n"
										+ et_account.getText().toString().trim())
						.setSize(DensityUtil.dp2px(context, 250.0F),
								DensityUtil.dp2px(context, 150.0F))
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The code is generated and sent only on confirmation; cancelling
								// leaves vCode and the timer untouched.
								sendSmsToGetVcode(et_account.getText()
										.toString().trim());
							}
						}).show();
			}
			if ("05".equals(type) && checkAccount()) {
				new CustomAlertDialog(context)
						.build()
						.setMessage(
								"验证码将发送到\n"
										+ et_account.getText().toString().trim())
						.setSize(DensityUtil.dp2px(context, 250.0F),
								DensityUtil.dp2px(context, 150.0F))
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								sendEmailToGetVcode(et_account.getText()
										.toString().trim());
							}
						}).show();
			}
			break;
		case R.id.next_step:
			// The account is validated again because it may have been edited after the code was
			// sent.
			if (checkAccount() && checkVcode()) {
				Intent intent = new Intent(context,
						SysSetGetBackPwdNewActivity.class);
				intent.putExtra("ACCOUNT", et_account.getText().toString()
						.trim());
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields are addressed because either one may hold focus.
	 */
	private void closeKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		inputMethodManager.hideSoftInputFromWindow(
				et_account.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				verification_code.getWindowToken(), 0);
	}

	@Override
	protected void didLoginSuccess() {

	}
}
