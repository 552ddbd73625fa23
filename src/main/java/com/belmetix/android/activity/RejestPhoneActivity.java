/*
 * Phone-number sign-up screen: the user enters a number, requests an SMS code, types it back, and
 * "next step" checks everything on the device before opening the account screen with the number
 * and type "04". Each request makes a four-digit code on the device and stores it in iCode with
 * its issue time. A background task sends the code, the number and a digest of "number&code" to
 * the server. checkVcode later compares the typed text with that stored code and rejects it after
 * five minutes. A 60-second countdown keeps the request button disabled, and isChecked (the terms
 * box) gates the final step.
 */
package com.belmetix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;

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
 * 手机号注册页
 */
public class RejestPhoneActivity extends BaseActivity implements OnClickListener {
	
	private TextView colse_register, register_login, clause_text, mail_register;
	private Button gain_verification, phone_next_step;
	private EditText register_phone_num, register_verification;
	private LinearLayout ll_check, forget_password;
	private ImageView iv_check;
	/**
	 * Starts true, so the terms count as accepted until the user unticks them through ll_check.
	 */
	private boolean isChecked = true;
	private CountDownTimer timer;
	/**
	 * Null until the first request, so checkVcode's equals fails for any input and "next step"
	 * cannot pass before a code was requested.
	 */
	private String iCode;
	/**
	 * Milliseconds at the last request; zero before any request.
	 */
	private long timeOfGetVcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rejest_phone);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		colse_register = (TextView) findViewById(R.id.colse_register);
		register_login = (TextView) findViewById(R.id.register_login);
		register_phone_num = (EditText) findViewById(R.id.register_phone_num);
		gain_verification = (Button) findViewById(R.id.gain_verification);
		register_verification = (EditText) findViewById(R.id.register_verification);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		clause_text = (TextView) findViewById(R.id.clause_text);
		phone_next_step = (Button) findViewById(R.id.phone_next_step);
		mail_register = (TextView) findViewById(R.id.mail_register);
		forget_password = (LinearLayout) findViewById(R.id.forget_password);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		colse_register.setOnClickListener(this); // 关闭界面
		register_login.setOnClickListener(this); // 登陆
		gain_verification.setOnClickListener(this); // 获取验证码
		clause_text.setOnClickListener(this); // 车企人条款
		phone_next_step.setOnClickListener(this); // 下一步
		mail_register.setOnClickListener(this); // 邮箱注册
		ll_check.setOnClickListener(this); // 车企人条款 √
		forget_password.setOnClickListener(this);
	}
	
	/**
	 * Hides the keyboard for both input fields, whichever one has focus.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(register_phone_num.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(register_verification.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.forget_password: // 忘记密码
			intent = new Intent(context, SysSetGetBackPwdActivity.class);
			intent.putExtra("TYPE", "04");
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;

		// Flips isChecked and swaps the tick icon to match; nothing is sent anywhere.
		case R.id.ll_check: 
			if (isChecked) {
				isChecked = false;
				iv_check.setImageResource(R.drawable.check_off);
			} else {
				isChecked = true;
				iv_check.setImageResource(R.drawable.check_on);
			}
			break;

		case R.id.colse_register:
			closeKeyboard();
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
			
		case R.id.register_login: // 登陆
			startActivity(new Intent(context, LoginPhoneActivity.class));
			finish(); // 关闭当前界面
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;

		case R.id.gain_verification: // 获取验证码
			// The confirmation dialog appears only for a number that passes checkAccount; the SMS
			// is sent only when the user presses its positive button.
			if (checkAccount()) {
				new CustomAlertDialog(context)
						.build()
						.setMessage(
								"验证码将发送到\n"
										+ register_phone_num.getText().toString().trim())
						.setSize(DensityUtil.dp2px(context, 250.0F),
								DensityUtil.dp2px(context, 150.0F))
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								sendSmsToGetVcode(register_phone_num.getText()
										.toString().trim());
							}
						}).show();
			}
			break;

		case R.id.clause_text: // 车企人条款
			startActivity(new Intent(context, UserAgreementActivity.class));
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;

		case R.id.phone_next_step: // 下一步
			// Checks run in order: number, then code, then terms. Short-circuiting means only the
			// first failure shows its toast.
			if (checkAccount() && checkVcode()) {
				if (isChecked) {
					String account = register_phone_num.getText().toString().trim();
					intent = new Intent(context,
							RejestAccountActivity.class);
					intent.putExtra("ACCOUNT", account);
					intent.putExtra("TYPE", "04"); // 边跳转边传值--账号类型
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				} else {
					TextToast.show(context, "请勾选车企人条款");
				}
			}
			break;
			
		case R.id.mail_register: // 邮箱注册
			startActivity(new Intent(context, RejestEmailActivity.class));
			finish(); // 关闭当前界面
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 生成四位验证码
	 */
	private String getVcode() {
		// nextInt(9000) gives 0..8999, and adding 1000 gives 1000..9999, so the code always has
		// four digits: 0 becomes "1000" and 8999 becomes "9999".
		return String.valueOf(new SecureRandom().nextInt(9000) + 1000);
	}
	
	/**
	 * 发送短信获取验证码
	 */
	private void sendSmsToGetVcode(final String phoneNumber) {
		// The button is disabled first so taps during the countdown cannot start a second request;
		// only the timer's onFinish enables it again.
		gain_verification.setClickable(false);
		timeOfGetVcode = System.currentTimeMillis();
		// Each request replaces the stored code and its time, so a code from an earlier SMS no
		// longer passes checkVcode.
		iCode = getVcode();
		// Runs 60000 ms with 1000 ms ticks. The label shows whole seconds left by integer
		// division, e.g. 59999 ms shows "59秒后重试".
		timer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				gain_verification.setText(new StringBuilder(String
						.valueOf(millisUntilFinished / 1000)).append("秒后重试")
						.toString());
			}

			@Override
			public void onFinish() {
				gain_verification.setClickable(true);
				gain_verification.setText("获取验证码");
			}
		};
		timer.start();

		// The network call runs off the UI thread and its return value is ignored, so the
		// countdown runs even if sending fails.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The digest input is the number, "&", then the code. For code 1234 it ends in
				// "&1234".
				String md5 = PasswordEncryptor.encrypt(new StringBuilder(String
						.valueOf(phoneNumber)).append("&").append(iCode)
						.toString());
				ServerApi.getInstance().sendSMS(iCode, phoneNumber, md5, "0");
			}
		});
	}
	
	/**
	 * 检查验证码
	 */
	private boolean checkVcode() {
		String verification = register_verification.getText().toString();
		if (ImageUrlBuilder.isEmpty(verification)) {
			TextToast.show(context, "请输入XXX信息".replace("XXX", "验证码"));
			return false;
		}
		// The typed text is not trimmed, so a code with a stray space does not match.
		if (!verification.equals(iCode)) {
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "验证码"));
			return false;
		}
		// The limit is 5 × 60 × 1000 = 300000 ms. A matching code checked 300000 ms or more after
		// its request is rejected as expired.
		if ((System.currentTimeMillis() - timeOfGetVcode) >= 5 * 60 * 1000) {
			TextToast.show(context, "验证码已经失效，请重新获取");
			return false;
		}
		return true;
	}
	
	/**
	 * 检查手机号
	 */
	private boolean checkAccount() {
		// Emptiness is checked before format, so each case gets its own message from the shared
		// template.
		String account = register_phone_num.getText().toString();
		if (ImageUrlBuilder.isEmpty(account)) {
			TextToast.show(context, "请输入XXX信息".replace("XXX", "手机号"));
			return false;
		}
		if (!FormatValidator.isValidPhone(account)) {
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "手机号"));
			return false;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	protected void didLoginSuccess() {

	}

}
