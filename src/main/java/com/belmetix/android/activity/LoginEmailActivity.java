/*
 * Runs an email-and-password sign-in screen that can also sign in through the Weibo, WeChat or QQ
 * platforms of ShareSDK. Button clicks start work on TaskExecutor threads. That work calls
 * ServerApi, stores the reply in the shared userInfo field and posts a message code to handler.
 * The handler then runs on the main thread to show or hide the progress bar, save the session into
 * AppPrefs, broadcast the login-success action and close the screen. Third-party sign-in has two
 * stages: authorize requests user info from the platform, onComplete records the platform name in
 * AUTHORIZE_TYPE, and the AUTH_COMPLETE message then starts ThirdLogin.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.UserInfo;

import java.util.HashMap;

import unnamed.AppPrefs;
import unnamed.FormatValidator;
import unnamed.ImageUrlBuilder;
import unnamed.PasswordEncryptor;
import unnamed.ServerApi;
import unnamed.SessionManager;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class LoginEmailActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{
	private LinearLayout progressTop,forget_password;
	private TextView colse,register;
	private EditText account,password;
	private Button login;
	private ImageView login_weibo,login_wechat,login_qq,login_phone;

	/**
	 * Name of the platform whose user-info request last completed; set in onComplete and read by
	 * ThirdLogin and the THIRD_LOGIN branch to pick the account type code.
	 */
	private String AUTHORIZE_TYPE;

	/**
	 * Message codes for handler: each worker sends VISIBLE_PROGRESS before its server call and
	 * LOGIN or THIRD_LOGIN after it, and the platform callbacks send the three AUTH codes.
	 */
	private final int VISIBLE_PROGRESS=0;
	private final int GONE_PROGRESS=1;
	private final int LOGIN = 2;
	private final int THIRD_LOGIN = 3;
	private final int AUTH_CANCEL=4;
	private final int AUTH_ERROR=5;
	private final int AUTH_COMPLETE=6;

	/**
	 * Server reply, written by a worker thread before it posts LOGIN or THIRD_LOGIN and read by
	 * handler once that message arrives.
	 */
	private UserInfo userInfo;

	/**
	 * Message category from the launching intent; initData turns a missing extra into the empty
	 * string, which login2UserMsg ignores.
	 */
	private String linkMsgType="";

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				break;
			case AUTH_CANCEL:
				progressTop.setVisibility(View.GONE);
				break;
			case AUTH_ERROR:
				TextToast.show(context, "认证失败，请确认认证信息再试。");
				progressTop.setVisibility(View.GONE);
				break;
			case AUTH_COMPLETE:
				// Starts the server sign-in with the platform data; the bar hidden just after is
				// shown again when the ThirdLogin worker posts VISIBLE_PROGRESS.
				ThirdLogin();
				progressTop.setVisibility(View.GONE);
				break;
			case LOGIN:
				if(userInfo!=null){
					// Result code "0" means success; any other code shows the server's message and
					// keeps the screen open.
					if ("0".equals(userInfo.getResultCode())) {
						UserInfo.UserData ui=userInfo.getData();
						ThisApp.instance.setUserData(ui);
						AppPrefs.putString(context, "push_status", ui.getPushFlag());
						AppPrefs.putString(context, "login_account", account.getText().toString().trim());
						// The password is stored in PasswordEncryptor form, the same form Login
						// sends to the server.
						AppPrefs.putString(context, "login_password", PasswordEncryptor.encrypt(password.getText().toString().trim()));
						// login_type 0 with account_type 05 marks email sign-in; the third-party
						// branch writes 1 with 01, 02 or 03 instead.
						AppPrefs.putString(context, "login_type", "0");
						AppPrefs.putString(context,"account_type","05");
						SessionManager.refreshSession(context);
						Intent intent = new Intent();
						intent.setAction("com.belmetix.login_success");
						LoginEmailActivity.this.sendBroadcast(intent);
						closeKeyboard();
						// Opens the message screen chosen by linkMsgType, if any, before this
						// screen finishes.
						login2UserMsg();
						LoginEmailActivity.this.finish();
						LoginEmailActivity.this.overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
					}else {
						TextToast.show(context, userInfo.getResultMsg());
					}
				}
				else{
					TextToast.show(context, "登录失败,请核对账号信息");
				}
				progressTop.setVisibility(View.GONE);
				break;
			case THIRD_LOGIN:
				// Unlike LOGIN, a null reply here shows no toast; the progress bar is just hidden.
				if(userInfo!=null){
					if ("0".equals(userInfo.getResultCode())) {
						UserInfo.UserData userData=userInfo.getData();
						ThisApp.instance.setUserData(userData);
						AppPrefs.putString(context, "push_status", userData.getPushFlag());
						AppPrefs.putString(context, "login_type", "1");
						// Uses the same codes ThirdLogin sent: Weibo 01, WeChat 02, QQ 03. Any
						// other name leaves account_type as it was.
						if(SinaWeibo.NAME.equals(AUTHORIZE_TYPE)){
							AppPrefs.putString(context,"account_type","01");
						}
						if(Wechat.NAME.equals(AUTHORIZE_TYPE)){
							AppPrefs.putString(context,"account_type","02");
						}
						if(QQ.NAME.equals(AUTHORIZE_TYPE)){
							AppPrefs.putString(context,"account_type","03");
						}
						SessionManager.refreshSession(context);
						Intent intent = new Intent();
						intent.setAction("com.belmetix.login_success");
						LoginEmailActivity.this.sendBroadcast(intent);
						login2UserMsg();
						LoginEmailActivity.this.finish();
						LoginEmailActivity.this.overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
					}else {
						TextToast.show(context, userInfo.getResultMsg());
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			default:
				progressTop.setVisibility(View.GONE);
				break;
			}
		}
	};


	/**
	 * Codes 0 to 3 each open one list screen; the empty string or any other value opens nothing.
	 */
	private void login2UserMsg(){
		switch (linkMsgType) {
			case "0"://其他消息类型id：0
				startActivity(new Intent(context, UserMsgIntstListActivity.class));
				break;
			case "1"://人事往来消息类型id：1
				startActivity(new Intent(context, UserMsgHRRetListActivity.class));
				break;
			case "2"://评论消息类型id：2
				startActivity(new Intent(context, UserMsgCmmtListActivity.class));
				break;
			case "3"://简历消息类型id：3
				startActivity(new Intent(context, HrRevResumeActivity.class));
				break;
			default:
				break;
		}

	}
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_login_email);
		super.onCreate(arg0);
		// ShareSDK is initialised here, before any platform button can call ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void initControl() {
		progressTop=(LinearLayout)findViewById(R.id.top_progress);
		colse=(TextView)findViewById(R.id.colse);
		register=(TextView)findViewById(R.id.register);
		account=(EditText)findViewById(R.id.account);
		password=(EditText)findViewById(R.id.password);
		forget_password=(LinearLayout)findViewById(R.id.forget_password);
		login=(Button)findViewById(R.id.login);
		login_weibo=(ImageView)findViewById(R.id.login_weibo);
		login_wechat=(ImageView)findViewById(R.id.login_wechat);
		login_qq=(ImageView)findViewById(R.id.login_qq);
		login_phone=(ImageView)findViewById(R.id.login_phone);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		Intent intent=getIntent();
		if(intent!=null){
			linkMsgType = intent.getStringExtra("linkMsgType");
			// A null String in login2UserMsg's switch would throw NullPointerException, so null
			// becomes the empty string.
			if(linkMsgType == null){
				linkMsgType = "";
			}
		}
	}

	@Override
	protected void setListener() {
		// Setting even a null listener makes the overlay clickable, so while it is visible it
		// absorbs taps on its area.
		progressTop.setOnClickListener(null);
		colse.setOnClickListener(this);
		register.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		login.setOnClickListener(this);
		login_weibo.setOnClickListener(this);
		login_wechat.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_phone.setOnClickListener(this);
	}

	/**
	 * Checks in order: email empty, email format, password empty, password format. It toasts the
	 * first failure and returns true only when all four pass. Example: a blank email with a blank
	 * password shows just the email prompt.
	 */
	private boolean checkData(String account,String password) {
		boolean b = false;
		if(ImageUrlBuilder.isEmpty(account)){
			TextToast.show(context, "请输入XXX信息".replace("XXX", "邮箱"));
		}
		else if(!FormatValidator.isValidEmail(account)){
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "邮箱"));
		}
		else if(ImageUrlBuilder.isEmpty(password)){
			TextToast.show(context, "请输入XXX信息".replace("XXX", "密码"));
		}
		else if(!FormatValidator.isValidPassword(password)){
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "密码"));
		}
		else
			b = true;
		return b;
	}

	/**
	 * Reads and trims both fields on the main thread and runs the network call on a TaskExecutor
	 * thread; nothing is sent when checkData fails. The lock is held only while the task is
	 * queued, not during the request.
	 */
	private synchronized void Login() {
		final String accountText=account.getText().toString().trim();
		final String passwordText=password.getText().toString().trim();
		if(checkData(accountText,passwordText)){

			TaskExecutor.execute(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
					String device_token = AppPrefs.getString(context, "device_token");
					// Sends the password in PasswordEncryptor form together with the stored device
					// token.
					userInfo=ServerApi.getInstance().login(accountText,PasswordEncryptor.encrypt(passwordText),device_token);
					handler.sendEmptyMessage(LOGIN);
				}
			});
		}
	}

	/**
	 * Collects user id, token, icon, name and gender from the authorized platform's ShareSDK
	 * database and passes them to ServerApi.thirdLogin. Gender "m" becomes "0" and "f" becomes
	 * "1"; any other value leaves sex null. refreshToken starts as the empty string and only the
	 * WeChat block replaces it.
	 */
	private synchronized void ThirdLogin() {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				String type=null;
				String uId=null;
				String accessToken=null;
				String refreshToken="";
				String figureUrl=null;
				String sex=null;
				String userName=null;
				// At most one of the three blocks runs, since AUTHORIZE_TYPE holds a single name;
				// with no match, type and the ids are sent as null.
				if(SinaWeibo.NAME.equals(AUTHORIZE_TYPE)){
					type="01";
					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					weibo.getDb().putExpiresIn(7776000);
					uId=weibo.getDb().getUserId();
					accessToken=weibo.getDb().getToken();
					figureUrl=weibo.getDb().getUserIcon();
					userName=weibo.getDb().getUserName();
					if("m".equals(weibo.getDb().getUserGender()))
						sex="0";
					if("f".equals(weibo.getDb().getUserGender()))
						sex="1";
				}
				if(Wechat.NAME.equals(AUTHORIZE_TYPE)){
					type="02";
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					wechat.getDb().putExpiresIn(7776000);
					uId=wechat.getDb().getUserId();
					accessToken=wechat.getDb().getToken();
					figureUrl=wechat.getDb().getUserIcon();
					refreshToken = wechat.getDb().get("refresh_token");
					userName=wechat.getDb().getUserName();
					if("m".equals(wechat.getDb().getUserGender()))
						sex="0";
					if("f".equals(wechat.getDb().getUserGender()))
						sex="1";
				}
				if(QQ.NAME.equals(AUTHORIZE_TYPE)){
					type="03";
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					qq.getDb().putExpiresIn(7776000);
					uId=qq.getDb().getUserId();
					accessToken=qq.getDb().getToken();
					figureUrl=qq.getDb().getUserIcon();
					userName=qq.getDb().getUserName();
					if("m".equals(qq.getDb().getUserGender()))
						sex="0";
					if("f".equals(qq.getDb().getUserGender()))
						sex="1";
				}
				userInfo=ServerApi.getInstance().thirdLogin(type, uId, accessToken,refreshToken,sex,figureUrl,userName,
						AppPrefs.getString(context, "device_token"));
				handler.sendEmptyMessage(THIRD_LOGIN);
			}
		});
	}

	/**
	 * Makes this activity the listener and requests user info with showUser; the answer comes back
	 * through onComplete, onError or onCancel with ACTION_USER_INFOR. A null platform does
	 * nothing.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Register and phone login finish this screen after starting the next one, while
		// forget-password keeps it underneath. The phone screen also receives linkMsgType.
		switch (v.getId()) {
		case R.id.colse:
			closeKeyboard();
			finish();
			overridePendingTransition(R.anim.left_enter,R.anim.right_exit);
			break;
		case R.id.register:
			startActivity(new Intent(context,RejestEmailActivity.class));
			finish();
			overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
			break;
		case R.id.forget_password:
			intent = new Intent(context,SysSetGetBackPwdActivity.class);
			// TYPE 05 is the same code stored as account_type for email sign-in.
			intent.putExtra("TYPE","05");
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
			break;
		case R.id.login:
			Login();
			break;
		case R.id.login_weibo:
			authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			break;
		case R.id.login_wechat:
			authorize(ShareSDK.getPlatform(Wechat.NAME));
			break;
		case R.id.login_qq:
			authorize(ShareSDK.getPlatform(QQ.NAME));
			break;
		case R.id.login_phone:
			intent = new Intent(context,LoginPhoneActivity.class);
			intent.putExtra("linkMsgType", linkMsgType);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
			break;
		default:
			break;
		}
	}

	@Override
	protected void didLoginSuccess() {}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			AUTHORIZE_TYPE=plat.getName();
			handler.sendEmptyMessage(AUTH_COMPLETE);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// Shows the failure toast through handler; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(AUTH_ERROR);
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Only hides the progress bar through handler, with no message.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(AUTH_CANCEL);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enter,R.anim.right_exit);
	}

	@Override
	protected void onStop() {
		// Hides the keyboard whenever the screen stops, which also covers exits that skip the
		// close button.
		closeKeyboard();
		super.onStop();
	}

	/**
	 * Hides the soft keyboard for the windows of both input fields, since either may have focus.
	 */
	private void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(account.getWindowToken(),0);
		imm.hideSoftInputFromWindow(password.getWindowToken(),0); 
	}

}
