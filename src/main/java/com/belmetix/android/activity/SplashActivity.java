/*
 * Runs the launch screen: it shows a welcome image cached on external storage, then fetches system
 * info from the server and decides whether to prompt for an update, log in again with saved
 * credentials, or move straight on. Each server call runs on TaskExecutor, stores its result in
 * the userInfo or systemInfo field, then sends a message code to handler, which continues the flow
 * on the main thread. The GET_SYSTEM_INFO branch saves system data and the user token, refreshes
 * the cached welcome image when the server's update time changes, and compares version names.
 * checkAccount replays the saved login, and both login results end in goToTabFragmentActivity,
 * which opens the guide or main screen after one second and closes the splash.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.bean.UserInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppContext;
import unnamed.AppPrefs;
import unnamed.AppUpdater;
import unnamed.BitmapUtils;
import unnamed.CustomAlertDialog;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.ServerApi;
import unnamed.TaskExecutor;

/**
 * 启动界面
 * 
 */
public class SplashActivity extends BaseActivity {

	private ImageView iv_splash;

	/**
	 * Set only by setWelcomeImg when external storage is mounted; otherwise it stays null, which
	 * is why checkWelcomeImg checks it before deleting.
	 */
	private File welcomeFile;

	/**
	 * Where the downloaded splash image is written and read back on the next launch; welcomeDir is
	 * its parent folder, created before writing.
	 */
	private String welcomePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/belmetix"+"/images"+"/welcome.png";
	
	private String welcomeDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/belmetix"+"/images";
	
	/**
	 * Message codes sent to handler by the background tasks; each code means the matching field
	 * (userInfo or systemInfo) was just filled.
	 */
	private static final int LOGIN = 0;

	private static final int THIRD_LOGIN = 1;

	private static final int GET_SYSTEM_INFO = 2;

	/**
	 * Written on a worker thread by Login or ThirdLogin and read in handler only after the
	 * matching message arrives.
	 */
	private UserInfo userInfo;

	private SystemInfo systemInfo;

	/**
	 * Created as a field initializer, so it uses the looper of the thread that builds the activity
	 * (the main thread); the delayed navigation in goToTabFragmentActivity is also posted here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				// Result code "0" means success; on a null or failed result the user data is left
				// unchanged, but the app still continues to the next screen.
				if (userInfo != null && "0".equals(userInfo.getResultCode())) {
					ThisApp.instance().setUserData(userInfo.getData());
				}
				goToTabFragmentActivity();
				break;
			case THIRD_LOGIN:
				if (userInfo != null && "0".equals(userInfo.getResultCode())) {
					ThisApp.instance().setUserData(userInfo.getData());
				}
				goToTabFragmentActivity();

				break;

			case GET_SYSTEM_INFO:
				// A null result (request failed) and a non-"0" result code both fall back to
				// checkUserToken, which lets the app continue only if an earlier launch saved a
				// token.
				if (systemInfo != null) {
					if (("0").equals(systemInfo.getResultCode())) {
						// 系统信息
						SystemInfo.SystemData systemData = systemInfo.getData();
						ThisApp.instance().setSystemData(systemData);

						// Saved so that a later launch whose system-info request fails can still
						// pass checkUserToken.
						AppPrefs.putString(context, "USER_TOKEN",
								systemData.getUserToken());

						// Only refreshes the cache for the next launch; the current splash was
						// already drawn from disk in setWelcomeImg.
						checkWelcomeImg(systemInfo.getData());

						// 应用信息
						String newestCode = systemInfo.getData().getAppAndroidVersion();
						// Any difference in the version string counts as a new version, even an
						// older one: installed "1.2.0" against server "1.1.9" still prompts. An
						// empty name from a failed getVersionName also differs.
						if (!getVersionName().equals(newestCode)) {
							// Flag "1" makes the update mandatory; any other value gives the
							// dialog that can be ignored.
							if (("1").equals(systemInfo.getData().getAppAndroidUpdFlag())) {
								showMandatoryUpdateDialog();
							} else {
								showOptionalUpdateDialog();
							}
						} else {
							checkAccount();
						}
					} else {
						// 服务器端出现错误
						checkUserToken();
					}

				} else {
					// 服务器端出现错误
					checkUserToken();
				}
				
				break;

			}

		};
	};

	/**
	 * The layout is set before super.onCreate, so any view lookup made during the base class's
	 * creation already finds these views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initControl() {
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
	}

	/**
	 * 开始布置页面加载数据和内容
	 */
	@Override
	protected void initView() {
		//初始化ShareSDK
		ShareSDK.initSDK(this);
		
		// 设置启动图片
		setWelcomeImg();
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void initData() {
		// The handler, the preference calls and the dialogs all use this context later.
		context = this;
		
		// getSysInfo starts after a 200 ms delay; the request itself then runs off the main
		// thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSysInfo();
			}
		}, 200);
	}

	/**
	 * 加载控件事件处理方法
	 */
	@Override
	protected void setListener() {

	}

	/**
	 * 按保存的登录方式自动登录
	 */
	private void checkAccount() {
		// login_type "0" means account and password, "1" means a third-party account; any other
		// value, including an unset one, skips login. account_type "01", "02" and "03" select Sina
		// Weibo, WeChat and QQ.
		String regFlag = AppPrefs.getString(context, "login_type");
		String type = AppPrefs.getString(context, "account_type");
		if ("0".equals(regFlag)) {
			Login(AppPrefs.getString(context, "login_account"), AppPrefs.getString(context, "login_password"));
		} else if ("1".equals(regFlag)) {
			String type2 = "";
			Platform readMe = null;
			String userGender = null;
			String userRefreshToke = "";
			
			if ("01".equals(type)) {
				type2 = "01";
				readMe = ShareSDK.getPlatform(SinaWeibo.NAME);
			}
			
			if ("02".equals(type)) {
				type2 = "02";
				readMe = ShareSDK.getPlatform(Wechat.NAME);
				// Only the WeChat branch sends a refresh token; the other platforms send an empty
				// one.
				userRefreshToke = readMe.getDb().get("refresh_token");
			}
			
			if ("03".equals(type)) {
				type2 = "03";
				readMe = ShareSDK.getPlatform(QQ.NAME);
			}
			// An unrecognised account_type leaves readMe null, so login is skipped and the app
			// moves on.
			if (readMe == null) {
				goToTabFragmentActivity();
				return;
			}
			final String loginType = type2;
			String userId = readMe.getDb().getUserId();
			String userToken = readMe.getDb().getToken();
			String userIcon = readMe.getDb().getUserIcon();
			String userName = readMe.getDb().getUserName();
			// Gender is mapped "m" to "0" and "f" to "1"; any other value is sent as null.
			if("m".equals(readMe.getDb().getUserGender())){
				userGender = "0";
			}
			if("f".equals(readMe.getDb().getUserGender())){
				userGender = "1";
			}
			
			ThirdLogin(loginType, userId, userToken,userRefreshToke, userGender, userIcon, userName);
		} else {
			goToTabFragmentActivity();
		}
	}

	/**
	 * 用户登录服务器方法
	 */
	private void Login(String userName, String passWord) {

		// Copied to final locals so the anonymous Runnable can capture them.
		final String regAccount = userName;
		final String regPassword = passWord;

		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String deviceToken = AppPrefs.getString(context, "device_token");
				userInfo = ServerApi.createInstance().login(regAccount, regPassword, deviceToken);
				// Sent after userInfo is assigned, so the handler reads the new result.
				handler.sendEmptyMessage(LOGIN);
			}
		});

	}

	/**
	 * 用户第三方登录查询服务器方法
	 * 
	 */
	private void ThirdLogin(String accountType, String accountCode, String token, String refreshToken, String userGender, String userIcon, String userNickName) {
		
		final String loginType = accountType;
		final String userId = accountCode;
		final String userToken = token;
		final String userRefreshToke = refreshToken;
		final String Gender = userGender;
		final String Icon = userIcon;
		final String NickName = userNickName;

		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The device token is read on the worker thread and sent with the platform's id,
				// tokens and profile data.
				userInfo = ServerApi.createInstance().thirdLogin(loginType, userId, userToken, userRefreshToke, Gender, Icon, NickName, AppPrefs.getString(context, "device_token"));
				handler.sendEmptyMessage(THIRD_LOGIN);
			}
		});
	}
	
	/**
	 * 获取系统信息方法
	 */
	private void getSysInfo() {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				systemInfo = ServerApi.createInstance().getSysInfo();
				handler.sendEmptyMessage(GET_SYSTEM_INFO);
			}
		});
	}

	/**
	 * 进入主界面方法
	 */
	private void goToTabFragmentActivity() {
		// Defaults to "0" when the flag was never saved, so a fresh install sees the guide first.
		String first_use_flag = AppPrefs.getString(context, "first_use_flag", "0");
		// "0":第一次使用进入引导页
		if (first_use_flag.equals("0")) {
			// Both branches wait one second; finish removes the splash, so Back does not return to
			// it.
			handler.postDelayed(new Runnable() {
				public void run() {
					// 跳转引导页
					Intent intent = new Intent(context,UseGuideActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
				}
			}, 1000);
		} else {
			handler.postDelayed(new Runnable() {
				public void run() {
					// 跳转主页
					Intent intent = new Intent(context,TabFramentActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
				}
			}, 1000);

		}
	}

	/**
	 * 检查启动图片
	 */
	private void checkWelcomeImg(SystemInfo.SystemData sysData) {
		// 判断当前版本欢迎页和获取到的是否一致,一致则直接展示，否则更新欢迎页
		String welcomeImgTime = AppPrefs.getString(context, "welcome_img_update_time");

		// 不同则更新
		if (!welcomeImgTime.equals(sysData.getUpdTime())) {

			// System data and the update time are stored only when the server's time differs from
			// the saved one.
			AppPrefs.putObject(context, "system_data", sysData);

			// Stored before the download finishes; the failure callbacks clear it so the next
			// launch sees a mismatch and tries again.
			AppPrefs.putString(context, "welcome_img_update_time", sysData.getUpdTime());

			// 获取欢迎页图片
			String welImgUrl = sysData.getSplashImgUrl();

			// 后台上传了图片，则更新故去图片保存
			if (null != welImgUrl && 0 < welImgUrl.trim().length()) {

				// 获取图片，保存
				getWelcomeImgOnline(sysData);

			} else {
				// With no image URL from the server, the cached file is deleted so later launches
				// show the layout's own image.
				if (welcomeFile != null && welcomeFile.exists()) {
					// 将之前的图片删除
					welcomeFile.delete();
				}
			}
		}
	}

	/**
	 * 设置欢迎页图片
	 */
	private void setWelcomeImg() {
		// If storage is not mounted, or the file cannot be decoded, the layout's default image
		// stays.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			welcomeFile = new File(welcomePath);
			if (welcomeFile.exists()) {
				Bitmap seletePic = BitmapFactory.decodeFile(welcomeFile.getAbsolutePath());
				if (seletePic != null) {
					iv_splash.setImageBitmap(seletePic);
				}
			}
		}
	}

	/**
	 * 网络获取启动图片
	 */
	private void getWelcomeImgOnline(SystemInfo.SystemData data) {
		String url = ImageUrlBuilder.buildUrl(data.getSplashImgUrl());
		ImageLoaderHelper.getInstance().loadImage(url, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// The stored update time is cleared only when the callback receives a
						// non-null view.
						if (view != null) {
							AppPrefs.putString(context, "welcome_img_update_time", "");
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						
						if (loadedImage == null) {
							// 获取失败
							AppPrefs.putString(context, "welcome_img_update_time", "");
						} else {
							// 图片获取成功
							byte[] pic = BitmapUtils.bitmapToBytes(loadedImage);
							FileOutputStream fos = null;

							// When storage is not mounted the image is dropped, but the update
							// time stays recorded, so no retry happens until the server's time
							// changes.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								File file = new File(welcomePath);
								try {
									File dir = new File(welcomeDir);
									if (!dir.exists()) {
										// 目录不存在要先创建目录，否则抛出异常
										dir.mkdirs();
									}
									// Overwrites any existing welcome.png at the same path.
									fos = new FileOutputStream(file);
									fos.write(pic, 0, pic.length);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									// Closed in finally so the stream is released whether or not
									// the write throws.
									if (fos != null) {
										try {
											fos.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
	}

	/**
	 * 可选更新窗口
	 */
	private void showOptionalUpdateDialog() {
		// Both buttons continue to checkAccount, so the login flow goes on whether or not the user
		// starts the update.
		new CustomAlertDialog(context)
		.build()
		.setTitle("")
		.setMessage("亲，发现新版本，需要更新吗？")
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.setPositiveButton("更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUpdater.update(AppContext.getContext());
						checkAccount();
					}
				})
		.setNegativeButton("忽略", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkAccount();
					}
				}).show();
	}

	/**
	 * 强制更新窗口
	 */
	private void showMandatoryUpdateDialog() {

		// Built on the activity. It can't be dismissed and has only
		// the update button.
		new CustomAlertDialog(context)
		.build()
		.setTitle("")
		.setMessage("亲，发现新版本，请更新！")
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.setPositiveButton("更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// As in the optional dialog, login continues after the update is started.
						AppUpdater.update(AppContext.getContext());
						checkAccount();
					}
				}).show();
	}

	/**
	 * 获取当前版本名
	 */
	private String getVersionName() {
		// Returns "" if the package lookup fails, and that never matches the server version, so an
		// update prompt follows.
		String version = "";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 检查UserToken
	 */
	private void checkUserToken() {
		// The token is saved only after a successful system-info fetch; if none was ever saved,
		// the error dialog's only button closes the app screen.
		String userToken = AppPrefs.getString(context, "USER_TOKEN", "");
		if (userToken.length() == 0) {

			new CustomAlertDialog(context)
			.build()
			.setTitle("")
			.setMessage("网络连接失败，请稍后重试或是确认网络环境。")
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();

		} else {
			checkAccount();
		}
	}

	@Override
	protected void didLoginSuccess() {

	}
}
