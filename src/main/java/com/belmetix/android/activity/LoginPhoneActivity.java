/*
 * Phone-number login screen that also offers Sina Weibo, WeChat and QQ sign-in through ShareSDK
 * and links to the register, password-recovery and email-login screens. Button taps either
 * validate the phone and password fields or start a platform profile request. Network calls run on
 * TaskExecutor worker threads, which store their reply in userInfo and post integer codes to
 * handler. The handler then updates views, saves login state to AppPrefs, broadcasts success and
 * opens the message screen chosen by linkMsgType. AUTHORIZE_TYPE must be set in onComplete before
 * ThirdLogin runs, because both the request and the saved account type depend on it.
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

/**
 * 手机登录页
 */
public class LoginPhoneActivity extends BaseActivity implements OnClickListener ,PlatformActionListener{
	/**
	 * Overlay shown while a request is in flight. It is shown by VISIBLE_PROGRESS from the worker
	 * and hidden by every handler branch except AUTH_COMPLETE.
	 */
	private LinearLayout progressTop;
	private TextView colse;
	private TextView register;
	private EditText account;
	private EditText password;
	private LinearLayout forget_password;
	private Button login;

	private ImageView login_weibo;
	private ImageView login_wechat;
	private ImageView login_qq;
	private ImageView login_email;

	// 授权平台
	private String AUTHORIZE_TYPE;
	
	/**
	 * Written by the worker thread and read by the LOGIN or THIRD_LOGIN branch that the worker
	 * posts right after writing it; null means no reply object came back.
	 */
	private UserInfo userInfo;
	// -------------提示框类型----------start------------
    private final  int  VISIBLE_PROGRESS = 0; // 显示加载框
    private final  int  GONE_PROGRESS = 1;  // 关闭加载框
    // 登录
    private final  int  LOGIN = 2; // 登录
    // 第三方登录
    private final  int  THIRD_LOGIN = 3; // 第三方登录
    // 授权取消
    private final  int  AUTH_CANCEL = 4; // 授权取消
    // 授权失败
    private final  int  AUTH_ERROR = 5; // 授权失败
    //授权完成
    private final  int  AUTH_COMPLETE = 6; // 授权完成
    // -------------提示框类型 -----------end------------
    
    private String linkMsgType = "";

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views even though the codes are sent from worker threads and SDK
	 * callbacks.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示进度对话框
			case  VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
				// 关闭进度对话框
			case  GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				break;
			// A result code of "0" means success; any other code shows the server's own message,
			// and a null reply shows a fixed toast.
			case  LOGIN:
				if (userInfo!=null) {
					String resultCode = userInfo.getResultCode();
					if ("0".equals(resultCode)) {
						UserInfo.UserData userData = userInfo.getData();
						ThisApp.instance.setUserData(userData);
						AppPrefs.putString(context, "push_status", userData.getPushFlag());// 存储推送开关状态
						AppPrefs.putString(context, "login_account", account.getText().toString().trim());// 存储账号
						AppPrefs.putString(context, "login_password", PasswordEncryptor.encrypt(password.getText().toString().trim()));// 存储密码
						// login_type "0" marks a password login, while THIRD_LOGIN writes "1";
						// account_type "04" is the phone code in the 01–04 scheme used below.
						AppPrefs.putString(context, "login_type", "0");// 登录类型
						AppPrefs.putString(context, "account_type", "04");// 代表手机登陆
						
						// 登录成功
						SessionManager.refresh(context);
						Intent intent = new Intent();
		                intent.setAction("com.belmetix.login_success");
						sendBroadcast(intent);
						
						closeSoftInput();
						// 跳转消息
						login2UserMsg();
						
						finish();
						overridePendingTransition(R.anim.right_enter,  
                                R.anim.left_exit);
					}else{
						TextToast.show(context, userInfo.getResultMsg());
					}
				}else{
					TextToast.show(context, "\u767b\u5f55\u5931\u8d25,\u8bf7\u6838\u5bf9\u8d26\u53f7\u4fe1\u606f");
				}
				// The overlay is hidden whatever the outcome, including the null-reply case.
				progressTop.setVisibility(View.GONE);
				break;
			// Unlike LOGIN, a null reply here shows no toast and only hides the overlay, and no
			// account or password is stored.
			case   THIRD_LOGIN:
				if (userInfo!=null) {
					String resultCode = userInfo.getResultCode();
					if ("0".equals(resultCode)) {
						UserInfo.UserData userData = userInfo.getData();
						ThisApp.instance.setUserData(userData);
						AppPrefs.putString(context, "push_status", userData.getPushFlag());// 存储推送开关状态
						AppPrefs.putString(context, "login_type", "1");// 登录类型
						
						// 账户类型(01-新浪微博,02-微信，03-QQ，04-手机登陆)
						if (SinaWeibo.NAME.equals(AUTHORIZE_TYPE)) {
							AppPrefs.putString(context, "account_type", "01");// 代表sina
						}
						if (Wechat.NAME.equals(AUTHORIZE_TYPE)) {
							AppPrefs.putString(context, "account_type", "02");// 代表wechat
						}
						if (QQ.NAME.equals(AUTHORIZE_TYPE)) {
							AppPrefs.putString(context, "account_type", "03");// 代表qq
						}

						// 登录成功
						SessionManager.refresh(context);
						Intent intent = new Intent();
		                intent.setAction("com.belmetix.login_success");
						sendBroadcast(intent);
						// 跳转消息
						login2UserMsg();
						
						finish();
						overridePendingTransition(R.anim.right_enter,  
                                R.anim.left_exit);
					}else{
						TextToast.show(context, userInfo.getResultMsg());
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			case  AUTH_CANCEL:
				progressTop.setVisibility(View.GONE);
				break;
			case  AUTH_ERROR:
				TextToast.show(context, "\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u8ba4\u8bc1\u4fe1\u606f\u518d\u8bd5\u3002");
				progressTop.setVisibility(View.GONE);
				break;
			// The overlay is left alone here because ThirdLogin's worker shows it and THIRD_LOGIN
			// hides it.
			case  AUTH_COMPLETE:
				//成功得到授权信息，可在此跳转操作
				ThirdLogin();
				break;
			default:
				progressTop.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	
	// 跳转消息
	private void login2UserMsg(){
		// An empty or unknown linkMsgType starts nothing, so the finish() that follows simply
		// returns to the previous screen.
		switch (linkMsgType) {
		case "0":
			startActivity(new Intent(context, UserMsgIntstListActivity.class));
			break;
		case "1":
			startActivity(new Intent(context, UserMsgHRRetListActivity.class));
			break;
		case "2":
			startActivity(new Intent(context, UserMsgCmmtListActivity.class));
			break;
		case "3":
			startActivity(new Intent(context, HrRevResumeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_login_phone);
		super.onCreate(arg0);

		// The SDK is initialised here, before any getPlatform call that onClick can make.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void initControl() {
		progressTop = (LinearLayout) findViewById(R.id.top_progress);
		colse = (TextView) findViewById(R.id.colse);
		register = (TextView) findViewById(R.id.register);
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		forget_password = (LinearLayout) findViewById(R.id.forget_password);
		login = (Button) findViewById(R.id.login);

		login_weibo = (ImageView) findViewById(R.id.login_weibo);
		login_wechat = (ImageView) findViewById(R.id.login_wechat);
		login_qq = (ImageView) findViewById(R.id.login_qq);
		login_email = (ImageView) findViewById(R.id.login_email);
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing extra is turned into "" because a switch on a null String throws
		// NullPointerException in login2UserMsg.
		if(intent!=null){
			linkMsgType = intent.getStringExtra("linkMsgType");
			if(linkMsgType ==null){
				linkMsgType = "";
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null){
			// A reused instance takes the new intent's message type, so after login it routes by
			// the latest link rather than the first one.
			linkMsgType = intent.getStringExtra("linkMsgType");
			if(linkMsgType ==null){
				linkMsgType = "";
			}
		}
	}
	
	@Override
	protected void didLoginSuccess() {
		
	}

	@Override
	protected void setListener() {
		// setOnClickListener marks the view clickable even with a null listener, so the visible
		// overlay consumes taps meant for the form beneath it.
		progressTop.setOnClickListener(null);
		colse.setOnClickListener(this);
		register.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		login.setOnClickListener(this);

		login_weibo.setOnClickListener(this);
		login_wechat.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_email.setOnClickListener(this);
	}

	/** 校验数据 */
	private boolean checkData(String account, String password) {
		// The checks run in order and stop at the first failure with one toast. For example, an
		// empty phone field toasts about the phone number, and the password is never examined.
		boolean isFinish = false;
		String notNull = "\u8bf7\u8f93\u5165XXX\u4fe1\u606f";
		String notRight = "\u60a8\u8f93\u5165\u7684XXX\u4fe1\u606f\u4e0d\u6b63\u786e\uff0c\u8bf7\u786e\u8ba4\u3002";

		if (ImageUrlBuilder.isEmpty(account)) {
			TextToast.show(context, notNull.replace("XXX", "\u624b\u673a\u53f7"));
		} else if (!FormatValidator.isPhone(account)) {// 验证
			TextToast.show(context, notRight.replace("XXX", "\u624b\u673a\u53f7"));
		} else if (ImageUrlBuilder.isEmpty(password)) {
			TextToast.show(context, notNull.replace("XXX", "\u5bc6\u7801"));
		} else if (!FormatValidator.isPassword(password)) {
			TextToast.show(context, notRight.replace("XXX", "\u5bc6\u7801"));
		} else {
			isFinish = true;
		}
		return isFinish;
	}
	

	// 登录
	private synchronized void Login() {
		// Both values are trimmed, so "  138...  " is validated and sent without its surrounding
		// spaces.
		final String accountText = account.getText().toString().trim();
		final String passwordText = password.getText().toString().trim();
		// check
		if (!checkData(accountText, passwordText)) {
			return;
		}
		
		// The request runs off the UI thread. Both codes go through the same handler in order, so
		// the overlay is shown before the LOGIN result is handled.
		TaskExecutor.execute(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);

				String device_token = AppPrefs.getString(context, "device_token");
				// The password is encrypted before sending, and device_token is whatever was saved
				// under that key in preferences.
				userInfo = ServerApi.getInstance().login(accountText, PasswordEncryptor.encrypt(passwordText), device_token);
				
				handler.sendEmptyMessage(LOGIN);
			}
		});
	}
	
	// 第三方登录
	private synchronized void ThirdLogin() {
		// Profile data is read from each platform's local store, which ShareSDK filled during
		// showUser.
		TaskExecutor.execute(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);

				String accountType = null;
				String openId = null;
				String accessToken = null;
				// refresh starts as "" and only the WeChat branch replaces it; the other fields
				// stay null if no platform name matches.
				String refresh = "";
				String sex = null;
				String heard_icon = null;
				String nickName = null;
				// 账户类型(01-新浪微博,02-微信，03-QQ，04-手机登陆)
				if (SinaWeibo.NAME.equals(AUTHORIZE_TYPE)) {
					accountType = "01";
					Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
					// 90*24*60*60 evaluates to 7,776,000, which is ninety days if the SDK counts
					// in seconds.
					sina.getDb().putExpiresIn(90*24*60*60);
					openId = sina.getDb().getUserId();
					accessToken = sina.getDb().getToken();
					heard_icon = sina.getDb().getUserIcon();
					nickName = sina.getDb().getUserName();
					// Gender "m" maps to "0" and "f" maps to "1"; any other value leaves sex null.
					if(sina.getDb().getUserGender().equals("m")){
						sex = "0";
					}
					if(sina.getDb().getUserGender().equals("f")){
						sex = "1";
					}
				}
				if (Wechat.NAME.equals(AUTHORIZE_TYPE)) {
					accountType = "02";
					Platform wx = ShareSDK.getPlatform(Wechat.NAME);
					wx.getDb().putExpiresIn(90*24*60*60);
					openId = wx.getDb().getUserId();
					accessToken = wx.getDb().getToken();
					refresh = wx.getDb().get("refresh_token");
					heard_icon = wx.getDb().getUserIcon();
					nickName = wx.getDb().getUserName();
					if(wx.getDb().getUserGender().equals("m")){
						sex = "0";
					}
					if(wx.getDb().getUserGender().equals("f")){
						sex = "1";
					}
				}
				if (QQ.NAME.equals(AUTHORIZE_TYPE)) {
					accountType = "03";
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					qq.getDb().putExpiresIn(90*24*60*60);
					openId = qq.getDb().getUserId();
					accessToken = qq.getDb().getToken();
					heard_icon = qq.getDb().getUserIcon();
					nickName = qq.getDb().getUserName();
					if(qq.getDb().getUserGender().equals("m")){
						sex = "0";
					}
					if(qq.getDb().getUserGender().equals("f")){
						sex = "1";
					}
				}
				// 第三方登录请求
				String device_token = AppPrefs.getString(context, "device_token");
				userInfo = ServerApi.getInstance().thirdLogin(accountType, openId, accessToken, refresh, sex,
						heard_icon, nickName, device_token);

				handler.sendEmptyMessage(THIRD_LOGIN);
			}
		});
	}

	/** 关闭软键盘 */
	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding with both fields' window tokens covers the keyboard whichever field had focus;
		// flag 0 requests no special hide behaviour.
		imm.hideSoftInputFromWindow(account.getWindowToken(), 0); // 隐藏键盘
		imm.hideSoftInputFromWindow(password.getWindowToken(), 0); // 隐藏键盘
	}

	/**
	 * 执行授权,获取授权用户的其他信息
	 * @param plat 平台对象
	 */
	private void authorize(Platform plat) {
		// The activity registers itself as listener, so the outcome of showUser(null) comes back
		// through onComplete, onError or onCancel with ACTION_USER_INFOR; a null platform does
		// nothing.
		if (plat != null) {
			plat.setPlatformActionListener(this);
			//关闭SSO授权
			plat.SSOSetting(true);
			//获取用户资料
			plat.showUser(null);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// register and login_email finish this screen, while forget_password keeps it on the back
		// stack; its TYPE "04" is the same code used for phone accounts.
		switch (v.getId()) {
		case R.id.colse:
			closeKeyboard();
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.register:
			intent = new Intent(context, RejestPhoneActivity.class);
			startActivity(intent);

			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.forget_password:
			intent = new Intent(context, SysSetGetBackPwdActivity.class);
			intent.putExtra("TYPE", "04");
			startActivity(intent);

			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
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
		case R.id.login_email:
			
			intent = new Intent(context, LoginEmailActivity.class);
			// 消息类型
			intent.putExtra("linkMsgType", linkMsgType);
			startActivity(intent);
			
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		// Only the profile action is handled, matching the showUser request. AUTHORIZE_TYPE is
		// stored before the message is posted, so ThirdLogin reads the right platform.
		if (action == Platform.ACTION_USER_INFOR) {
			AUTHORIZE_TYPE = platform.getName();
			//成功得到授权信息，在此跳转操作
			handler.sendEmptyMessage(AUTH_COMPLETE);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		if (action == Platform.ACTION_USER_INFOR) {
			// Posting through the handler keeps the toast and view changes on the handler's
			// thread, whatever thread the SDK calls back on.
			handler.sendEmptyMessage(AUTH_ERROR);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(AUTH_CANCEL);
		}
	}

	@Override
	public void onBackPressed() {
		// Back uses the same reverse animation as the close button; the keyboard is hidden in
		// onStop instead of here.
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	protected void onStop() {
		// The keyboard is hidden on every stop, so it does not stay open over the next screen.
		closeKeyboard();
		super.onStop();
	}

	/** 关闭键盘 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(account.getWindowToken(), 0); // 隐藏键盘
		imm.hideSoftInputFromWindow(password.getWindowToken(), 0); // 隐藏键盘
	}
}
