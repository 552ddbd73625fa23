/*
 * Runs the email step of registration: it validates the address and, after a confirmation dialog,
 * generates a four-digit code locally and asks the server to mail it. The send disables the button
 * for a 60-second countdown. Next step needs a valid email, a typed code equal to vCode and under
 * five minutes old, and the terms box ticked. It then passes the address with TYPE "05" to
 * RejestAccountActivity. sendEmilToGetVcode must run before checkVcode can pass, since it sets
 * vCode and timeOfGetVcode. Other controls switch to login, phone registration, password recovery
 * or the agreement.
 */
package com.belmetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;

import java.security.SecureRandom;

import unnamed.DensityUtil;
import unnamed.ImageUrlBuilder;
import unnamed.TextToast;
import unnamed.FormatValidator;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.CustomAlertDialog;

public class RejestEmailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView colse_mail_register;
	private TextView mail_register_login;
	private EditText  register_mail_num;
	private Button mail_gain_verification;
	private EditText mail_register_verification;
	private LinearLayout ll_check;
	private ImageView iv_check;
	private TextView mail_clause_text;
	private Button mail_next_step;
	private TextView phone_register;
	private LinearLayout forget_password;
	/**
	 * A new timer is created on each send; only its onFinish makes the button clickable again.
	 */
	private CountDownTimer timer;
	/**
	 * Expected code, null until the first send, so before then any typed code fails equals and
	 * shows the "incorrect" toast.
	 */
	private String vCode;
	/**
	 * Send time in milliseconds, used for the five-minute expiry in checkVcode.
	 */
	private long timeOfGetVcode;
	/**
	 * The terms box starts ticked; ll_check toggles this flag and the matching image together.
	 */
	private boolean isChecked = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rejest_email);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initControl() {
		colse_mail_register = (TextView)findViewById(R.id.colse_mail_register);
		mail_register_login= (TextView)findViewById(R.id.mail_register_login);
		register_mail_num = (EditText) findViewById(R.id.register_mail_num);
		mail_gain_verification = (Button)findViewById(R.id.mail_gain_verification);
		mail_register_verification = (EditText) findViewById(R.id.mail_register_verification);
		ll_check = (LinearLayout)findViewById(R.id.ll_check);
		iv_check = (ImageView)findViewById(R.id.iv_check);
		mail_clause_text = (TextView)findViewById(R.id.mail_clause_text);
		mail_next_step = (Button)findViewById(R.id.mail_next_step);
		phone_register = (TextView)findViewById(R.id.phone_register);
		forget_password = (LinearLayout)findViewById(R.id.forget_password);
	}

	@Override
	protected void initView() {}

	@Override
	protected void initData() {}

	@Override
	protected void didLoginSuccess() {}

	@Override
	protected void setListener() {
		colse_mail_register.setOnClickListener(this);
		mail_register_login.setOnClickListener(this);
		register_mail_num.setOnClickListener(this);
		mail_gain_verification.setOnClickListener(this);
		mail_register_verification.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		ll_check.setOnClickListener(this);
		mail_clause_text.setOnClickListener(this);
		mail_next_step.setOnClickListener(this);
		phone_register.setOnClickListener(this);
	}
	/**
	 * 关闭输入键盘
	 */
	private void closeKeyboard() {
		InputMethodManager	imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(register_mail_num.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mail_register_verification.getWindowToken(), 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password:
			Intent  forgetpwdintent = new Intent(context, SysSetGetBackPwdActivity.class);
			// Passes the same "05" type that this screen gives email accounts.
			forgetpwdintent.putExtra("TYPE", "05");
			startActivity(forgetpwdintent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.colse_mail_register:
			closeKeyboard();
			this.finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.mail_register_login:
			Intent mailIntent = new Intent(context, LoginEmailActivity.class);
			startActivity(mailIntent);
			this.finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.mail_gain_verification:
			// The code is generated and sent only when the dialog's positive button is pressed.
			if(checkAccount()){
				
				new CustomAlertDialog(context).build().setMessage("验证码将发送到\n"+register_mail_num.getText().toString().trim()).setSize(DensityUtil.dipToPx(context, 250.0F), DensityUtil.dipToPx(context, 150.0F)).
				setNegativeButton("取消",null).setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendEmilToGetVcode(register_mail_num.getText().toString().trim());
					}
				}).show();
				
				
			}
			break;
		case R.id.ll_check:
			if(isChecked){
				isChecked=false;
				iv_check.setImageResource(R.drawable.check_off);
			}else {
				isChecked=true;
				iv_check.setImageResource(R.drawable.check_on);
			}
			break;
		case R.id.mail_clause_text:
			startActivity(new Intent(context, UserAgreementActivity.class));
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.mail_next_step:
			// && short-circuits, so the code is checked only for a valid email, and the terms box
			// is checked last.
			if(checkAccount()&&checkVcode()){
				if(isChecked){
					String account = register_mail_num.getText().toString().trim();
					Intent intent = new Intent(context, RejestAccountActivity.class);
					intent.putExtra("ACCOUNT", account);
					// "05" makes RejestAccountActivity save account_type "05" on success. This
					// screen stays open beneath it.
					intent.putExtra("TYPE", "05");
					startActivity(intent);
					overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				}else {
					TextToast.show(context, "请勾选车企人条款");
				}
			}
			break;
		case R.id.phone_register:
			Intent phoneIntent = new Intent(context, RejestPhoneActivity.class);
			startActivity(phoneIntent);
			this.finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		default:
			break;
		}
	}
	private void sendEmilToGetVcode(final String email) {
		// Blocks resending until the countdown ends. The time and the code are recorded before the
		// worker runs, so checkVcode sees them right away.
		mail_gain_verification.setClickable(false);
		timeOfGetVcode = System.currentTimeMillis();
		vCode = getVcode();
		// 60000 ms counted down in 1000 ms ticks; the label shows whole seconds left, so 45300 ms
		// shows 45.
		timer = new CountDownTimer(60000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mail_gain_verification.setText(millisUntilFinished/1000+"秒后重试");
			}
			@Override
			public void onFinish() {
				mail_gain_verification.setClickable(true);
				mail_gain_verification.setText("获取验证码");
			}
		};
		timer.start();
		// The mail is sent off the main thread; the call's return value is not used here.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ServerApi.createInstance().sendEmail(vCode, email,"0");
			}
		});
	}

	private boolean checkVcode() {
		boolean result = false;
		// Not trimmed, so a trailing space fails the exact match.
		String vcode = mail_register_verification.getText().toString() ;
		if(ImageUrlBuilder.isEmpty(vcode)){
			TextToast.show(context, "请输入XXX信息".replace("XXX", "验证码"));
		}else if(!vcode.equals(vCode)){
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX","验证码"));
		}else if(System.currentTimeMillis()-timeOfGetVcode>=5*60*1000){
			TextToast.show(context, "验证码已经失效，请重新获取");
		}else{
			result = true;
		}
		return result;
	}

	private boolean checkAccount() {
		boolean result = false;
		// Validated untrimmed, while the send and the next step use the trimmed text.
		String email = register_mail_num.getText().toString() ;
		if(ImageUrlBuilder.isEmpty(email)){
			TextToast.show(context, "请输入XXX信息".replace("XXX", "邮箱"));
		}else if(!FormatValidator.isValidEmail(email)){
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "邮箱"));
		}else{
			result = true;
		}
		return result;
	}
	
	private String getVcode() {
		SecureRandom num_Random = new SecureRandom();
		// nextInt(9000) yields 0–8999, and adding 1000 gives 1000–9999, so the code always has
		// four digits.
		String vcode = String.valueOf(num_Random.nextInt(9000)+1000);
		return vcode;
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
}
