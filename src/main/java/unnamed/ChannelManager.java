/*
 * Sets up the IM channel for the host application and builds per-user login accounts once the
 * channel service is connected. prepare stores the app key and id, loads the pinyin table on a
 * pool thread, starts analytics and security, configures IMChannel for the environment EnvManager
 * reports, and registers this class's listeners. It then posts startAutoLogin to the main thread.
 * The service listener sets the shared serviceConnected flag and wakes threads waiting on the
 * singleton's monitor, which both createLoginAccount methods block on. Network type and strength
 * changes go into one shared NetWorkState, and custom push data triggers an auto-login attempt.
 */
package unnamed;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.IOpenAccountAdapter;
import com.alibaba.mobileim.channel.DegradeStrategyMgr;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IServiceConnectListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.utility.CrashHandler;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

public class ChannelManager implements DumpCenter.IDumpListener {

	/**
	 * Created eagerly when the class loads. Its constructor registers it with DumpCenter, and its
	 * monitor is the lock that createLoginAccount waits on and onServiceConnected notifies.
	 */
	private static ChannelManager instance = new ChannelManager();
	private static String appKey = null;
	/**
	 * Cache for the key that AccountInfoTools resolves from appKey. prepare clears it, so the next
	 * resolveCachedKey call fetches it again.
	 */
	private static String resolvedAppKey = null;
	/**
	 * When non-empty, resource lookups use this package name instead of the application's own.
	 */
	private static String customPackageName = null;
	private static ClassLoader classLoader;
	private static int appId = 0;

	private static NetWorkState networkState = new NetWorkState();
	/**
	 * Read once at class initialisation; startAutoLogin checks it, but the custom-push path does
	 * not.
	 */
	private static boolean autoLoginEnabled = IMSdkFacade.doAutoLogin().enableAutoLogin();

	static {
		// Runs once at class load and logs the same build identifiers that dump prints.
		Log.i("SdkInfo",
				"openIMCore gitcommit:1c22d6aa50ea561bfa9962dafb90d151487e03ca");
		Log.i("SdkInfo",
				"openIMCore gitBranch:release-z-1.9.0");
	}

	@Deprecated
	public static ChannelManager getInstance() {
		return instance;
	}
	/** The channel's degrade settings: while enabled, chat windows read local messages only. */
	public DegradeStrategyMgr getSettings() {
		return DegradeStrategyMgr.This();
	}

	public NetWorkState getNetworkState() {
		return networkState;
	}

	/** Same as getNetworkState. */
	public static NetWorkState getNetWorkState() {
		return networkState;
	}

	/** The in-process channel carries the peers' input status (typing), so it is on. */
	public boolean enableInputStatus() {
		return true;
	}

	/** Whether contact heads are saved re-encoded; the channel keeps the downloaded files as they are. */
	public boolean enableCompressContactHead() {
		return false;
	}

	private static IWxCallback autoLoginCallback = null;
	private static Resources resources;

	private static String resolvePackageName() {
		if (!TextUtils.isEmpty(customPackageName)) {
			return customPackageName;
		}
		return SysUtil.sApp.getPackageName();
	}

	/**
	 * Looks a resource up by type and name in resolvePackageName's package, e.g. ("layout", "x")
	 * calls getIdentifier("x", "layout", pkg). It returns 0 when no Resources are available, the
	 * same value Android gives for a name it cannot find.
	 */
	public static int getResourceId(String typeName, String name) {
		Resources res = getResources();
		if (res == null) {
			return 0;
		}
		return res.getIdentifier(name, typeName, resolvePackageName());
	}

	/**
	 * Fetched from SysUtil.sApp on the first call and reused after that, so later calls never read
	 * the application again.
	 */
	public static Resources getResources() {
		if (resources == null) {
			resources = SysUtil.sApp.getResources();
		}
		return resources;
	}
	public static ClassLoader getClassLoader() {
		return classLoader;
	}

	public static Application getApplication() {
		return (Application) SysUtil.sApp;
	}

	public String getAppKey() {
		return appKey;
	}

	public static int getAppId() {
		return appId;
	}

	/** The host app's type: its app id (100 is the trip app). */
	public static int getTripAppType() {
		return appId;
	}

	/**
	 * Any value other than DAILY, PRE, TEST or SANDBOX, including null, maps to online.
	 */
	private static WXType.WXEnvType toWxEnvType(TcmsEnvType tcmsEnvType) {
		if (tcmsEnvType == TcmsEnvType.DAILY) {
			return WXType.WXEnvType.daily;
		}
		if (tcmsEnvType == TcmsEnvType.PRE) {
			return WXType.WXEnvType.pre;
		}
		if (tcmsEnvType == TcmsEnvType.TEST) {
			return WXType.WXEnvType.test;
		}
		if (tcmsEnvType == TcmsEnvType.SANDBOX) {
			return WXType.WXEnvType.sandbox;
		}
		return WXType.WXEnvType.online;
	}
	
	static void prepare(Application app, int appid, String imCoreVersionSuffix,
			String appkey) {
		SysUtil.setApplication(app);
		appKey = appkey;
		AccountInfoTools.initAppKey(appKey);
		AccountInfoTools.initAppInfo();
		// A caller passing the current default id gets the id from AccountInfoTools instead.
		if (appid == ChannelConfig.Defaults.appId) {
			appid = AccountInfoTools.getAppId();
		}
		appId = appid;
		// Any id except 2 becomes the new default. After a call with appid 5, a later call passing
		// 5 counts as "default" and is replaced by AccountInfoTools.getAppId().
		if (appid != 2) {
			ChannelConfig.Defaults.appId = appid;
		}
		// Asset reading happens on a pool thread, so PinyinTable stays unset until that task
		// finishes.
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			
			@Override
			public void run() {
				instance.loadPinyinTable();
			}
		});
		initAnalyticsAndSecurity(appKey, app);
		CrashReporter.info("YWChannel", "prepareImpl appkey=" + appkey + " appid=" + appid + " versionSuffix=" + imCoreVersionSuffix	+ " app=" + app);
		resolvedAppKey = "";

		// Everything above must be set first, because appKey and appId are passed to the channel
		// here. The two listener registrations that follow are what drive serviceConnected and
		// networkState.
		IMChannel.This(app, toWxEnvType(EnvManager.getInstance().getCurrentEnvType(app)), appKey, appId, imCoreVersionSuffix);
		IMChannel.This(instance.serviceConnectListener);
		IMChannel.This(instance.commuStateListener);
		IMChannel.mine();
		// The same IMChannel.This flag also turns off UT's crash handler in
		// initAnalyticsAndSecurity.
		if (IMChannel.This) {
			CrashHandler crashHandler = CrashHandler.This();
			crashHandler.This(app);
			crashHandler.This(new CrashHandler.WXCrashCallBack() {

				@Override
				public void onCrash(Thread thread, Throwable ex) {

				}
			});
		}

		WXProvider.This(app);
		initHttpClient();
		IMChannel.This(customPushListener);

		// Posting to the main looper runs auto-login on the main thread whatever thread called
		// prepare. If the caller is on the main thread, it runs only after prepare returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				startAutoLogin();
			}
		});
		
	}



	private IServiceConnectListener serviceConnectListener = new IServiceConnectListener() {
		@Override
		public void onServiceDisConnected(int error) {
			if (IMChannel.This) {
				CrashReporter.debug("YWChannel", "onServiceDisConnected");
			}
			TbsStatistics.record(65144,
					"YWChannel.IServiceConnectListener", "mServiceConnected = false");
			// createLoginAccount calls made after this wait for the next onServiceConnected.
			serviceConnected = false;
		}

		@Override
		public void onServiceConnected() {
			if (IMChannel.This) {
				CrashReporter.debug("YWChannel", "onServiceConnected");
			}
			TbsStatistics.record(65144,
					"YWChannel.IServiceConnectListener", "mServiceConnected = true");
			// The flag is set before notifyAll, so both the woken waiters and any later callers
			// see true. Being volatile, it is also visible to the unlocked fast path in
			// createLoginAccount.
			serviceConnected = true;
			synchronized (instance) {
				instance.notifyAll();
			}
		}
	};
	private ICommuStateListener commuStateListener = new ICommuStateListener() {
		@Override
		public void onCommuTypeChange(WXType.WXCommuType type) {
			// Type and strength both write into the single static networkState that both getters
			// return.
			ChannelManager.networkState.This(type);
			CrashReporter.info("YWChannel", "commu state change"
					+ type.getValue());
		}

		@Override
		public void onCommuStrengthChange(int strength) {
			ChannelManager.networkState.This(strength);
		}
	};

	/**
	 * On any custom push data it calls doAutoLogin directly, which skips the autoLoginEnabled
	 * check in startAutoLogin.
	 */
	private static IMChannel.CustomPushDataListener customPushListener = new IMChannel.CustomPushDataListener() {

		@Override
		public void onCustomPushData(String data) {
			CrashReporter.warn("YWChannel", "onCustomPushData data=" + data + " start AutoLogin");
            IMChannel.This("activeim", "activeim");
			doAutoLogin();
		}
	};

	ChannelManager() {
		DumpCenter.addListener(this);
	}

	private static volatile boolean serviceConnected;

	/**
	 * While this is null, getSessionId and getOpenId return "" and refreshSessionId does nothing;
	 * each logs a debug line.
	 */
	private static IOpenAccountAdapter openAccountAdapter;

	protected static String getSessionId() {
		if(openAccountAdapter == null){
			CrashReporter.debug("YWChannel", "YWChannel getSessionId mOpenAccountAdapter is null");
			return "";
		}
		return openAccountAdapter.getSessionId();
	}

	protected static void refreshSessionId() {
		if(openAccountAdapter == null){
			CrashReporter.debug("YWChannel", "YWChannel refreshSId mOpenAccountAdapter is null");
			return ;
		}
		openAccountAdapter.refresh();
	}


	protected static String getOpenId() {
		if(openAccountAdapter == null){
			CrashReporter.debug("YWChannel", "YWChannel getOpenId mOpenAccountAdapter is null");
			return "";
		}
		return openAccountAdapter.getOpenId();
	}

	/**
	 * Returns the cache when it is non-empty. Otherwise it asks AccountInfoTools and stores the
	 * answer, even an empty one, so an empty result is fetched again on the next call.
	 */
	private String resolveCachedKey() {
		if (!TextUtils.isEmpty(resolvedAppKey)) {
			return resolvedAppKey;
		}
		resolvedAppKey = AccountInfoTools.getResolvedTargetKey(appKey);
		if (!TextUtils.isEmpty(resolvedAppKey)) {
			return resolvedAppKey;
		}
		return resolvedAppKey;
	}

	/**
	 * Joins every line of assets/pinyin.dat without separators, splits the text on commas, parses
	 * each non-blank token as an int and narrows it to a char. For "19968, 19969,x" the result is
	 * two chars and "x" is skipped. An IOException or NullPointerException leaves PinyinTable
	 * untouched, and the finally block closes both streams.
	 */
	private void loadPinyinTable() {
		CrashReporter.debug("YWChannel", "initPinyinTable");
		BufferedReader reader = null;
		InputStream is = null;
		final StringBuilder sb = new StringBuilder();
		try {
			is = SysUtil.sApp.getAssets().open("pinyin.dat");
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			line = reader.readLine();
			// Lines are appended with no separator, so "12" followed by "34" becomes the single
			// token "1234".
			while (null != line) {
				sb.append(line);
				line = reader.readLine();
			}
			String str = sb.toString();
			if (!TextUtils.isEmpty(str)) {
				String[] strs = str.split(",");
				if (strs != null && strs.length > 0) {
					int length = strs.length;
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < length; i++) {
						String temp = strs[i];
						if (!TextUtils.isEmpty(temp)) {
							temp = temp.trim();
							if (!TextUtils.isEmpty(temp)) {
								try {
									int unicode = Integer.parseInt(strs[i].trim());
									list.add(unicode);
								} catch (NumberFormatException e) {
								}
							}
						}
					}
					int size = list.size();
					char[] chars = new char[size];
					for (int i = 0; i < size; i++) {
						// The cast keeps the low 16 bits, so 65537 becomes char 1.
						chars[i] = (char) list.get(i).intValue();
					}

					PinyinTable.setTable(chars);
				}
			}
		} catch (IOException e) {
		} catch (NullPointerException e) {
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	@Deprecated
	public static void setAutoLoginEnabled(boolean enableAutoLogin) {

	}

	private static void doAutoLogin() {
		// The foreground flag is set first, even when one of the checks below ends the login.
		InetIO.getInstance().java_nSetForeground(1);

		// Skips auto-login for app id 2 or when no account type has been stored.
		if (LoginSettings.getAppId() == 2
				|| LoginSettings.getAccountType() == LoginSettings.unsetAccountType) {
			CrashReporter.debug("YWChannel", "doAutoLoginImpl return for appid="
					+ LoginSettings.getAppId() + " accountType="
					+ LoginSettings.getAccountType());
			return;
		}

		if (!FileNameUtil.isMainProcess(IMChannel.of())) {
			CrashReporter.debug("YWChannel", "doAutoLoginImpl is not MainProcess");
			return;
		}

		if(LoginSettings.hasAutoLoginInfo()){
			CrashReporter.debug("YWChannel", "IMAutoLoginInfoStoreUtil true");
			return;
		}

		CrashReporter.debug("YWChannel", "doAutoLoginImpl");
		String currentProcessName = FileNameUtil.getCurrentProcessName(getApplication());
		// A colon marks a secondary Android process, so only an unsuffixed, known process name
		// continues.
		if (TextUtils.isEmpty(currentProcessName)
				|| currentProcessName.indexOf(":") != -1) {
			CrashReporter.debug("YWChannel", "doAutoLoginImpl not login currentProcessName= "
					+ currentProcessName);
			return;
		}

		String userId = LoginSettings.getUserId();
		String appKey = LoginSettings.getAppKey();
		String Password = LoginSettings.getToken();
		CrashReporter.debug("YWChannel", "doAutoLoginImpl userid=" + userId + " appkey="
				+ appKey);
		// All three stored values must be non-empty; otherwise nothing happens and no callback
		// fires.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(Password)) {
			try {
				// If this lookup fails, it is only logged and the login below still runs.
				IMSdkFacade.getIMKitInstance(userId, appKey);
			} catch (Exception e) {
				CrashReporter.debug("YWChannel", "doAutoLoginImpl getIMKitInstance");
				e.printStackTrace();
			}
			LoginChannel kit = IMSdkFacade.createIMCore(userId, appKey);
			KitLoginParam param = KitLoginParam.create(userId,Password); 
			param.setAutoLogin(true);
			param.setTimeout(15 * 1000);
			// Each outcome is forwarded to autoLoginCallback only when one is set.
			kit.login(param, new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					CrashReporter.debug("YWChannel", "doAutoLoginImpl Success");
					if (autoLoginCallback != null) {
						autoLoginCallback.onSuccess(result);
					}
				}

				@Override
				public void onError(int errCode, String description) {
					CrashReporter.debug("YWChannel", "doAutoLoginImpl failed code="
							+ errCode + " info=" + description);
					if (autoLoginCallback != null) {
						autoLoginCallback.onError(errCode, description);
					}
				}

				@Override
				public void onProgress(int progress) {
					if (autoLoginCallback != null) {
						autoLoginCallback.onProgress(progress);
					}
				}
			});
		}

	}

	public static void startAutoLogin() {
		if(!autoLoginEnabled){
			CrashReporter.debug("YWChannel", "doAutoLogin mEnableAutoLogin=" + autoLoginEnabled);
			return;
		}
		doAutoLogin();
	}

	/**
	 * Resolves the prefix key and returns null if it is empty. It then waits for the service and
	 * builds the account under the id key + userId; for example, key "k" and user "bob" give
	 * "kbob".
	 */
	protected LoginAccount createLoginAccount(String userId,
			WxLoginService service) {
		AccountInfoTools.initAppInfo();
		LoginAccount account = null;
		final String key = resolveCachedKey();
		if (TextUtils.isEmpty(key)) {
			CrashReporter.warn("YWChannel","旺信前缀服务器出错，暂时无法创建账号, 请确认appkey：" + appKey + " 是你正式申请的appkey");
			return null;
		}
		// Block until the channel service has connected
		if (serviceConnected) {
			account = new LoginAccount(IMChannel.This(key + userId));
		} else {
			synchronized (instance) {
				// The flag is checked again under the lock because it may have changed after the
				// unlocked check. onServiceConnected notifies under this same lock, so it cannot
				// slip in between this check and wait().
				if (serviceConnected) {
					account = new LoginAccount(IMChannel.This(key + userId));
				} else {
				
					try {
						// After wait returns, whether by notify or by interrupt, the account is
						// built. On an interrupt the stack trace is printed and the account is
						// created even though the service may still be disconnected.
						instance.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					account = new LoginAccount(IMChannel.This(key + userId));
				}
			}
		}
		// The key is set and the service bound before initAccount runs.
		account.setAppKey(key);
		account.bindLoginService(service);
		account.initAccount();
		return account;
	}

	/**
	 * Uses the given appKey as the id prefix directly, with no resolved key and no empty check.
	 */
	protected LoginAccount createLoginAccount(String appKey,String userId,
			WxLoginService service) {
		AccountInfoTools.initAppInfo();
		LoginAccount account = null;
		if (serviceConnected) {
			account = new LoginAccount(IMChannel.This(appKey + userId));
		} else {
			synchronized (instance) {
				if (serviceConnected) {
					account = new LoginAccount(IMChannel.This(appKey + userId));
				} else {
					try {
						instance.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					account = new LoginAccount(IMChannel.This(appKey + userId));
				}
			}
		}
		account.setAppKey(appKey);
		account.bindLoginService(service);
		account.initAccount();
		return account;
	}

	private static void initHttpClient() {
		new DefaultHttpClient();
	}

	private static void initAnalyticsAndSecurity(String appkey, Application app) {
		// UT analytics starts only when acknowledge() is not 2, and any failure there is logged
		// and swallowed. Security-guard initialisation is attempted in every case.
		if(IMChannel.acknowledge()!=2){
			try {
				UTAnalytics.getInstance().setContext(app);
				UTAnalytics.getInstance().setAppApplicationInstance(app);
				UTAnalytics.getInstance().setRequestAuthentication(
						new UTSecuritySDKRequestAuthentication(appkey));
				if (IMChannel.This) {
					UTAnalytics.getInstance().turnOffCrashHandler();
				}
			} catch (Throwable error) {
				CrashReporter.warn("YWChannel", "ut init fail e=" + error.getMessage());
			}
		}
		try {
			SecurityGuardManager.getInitializer().initialize(ChannelManager.getApplication());
		} catch (Throwable error) {
			CrashReporter.warn("YWChannel", "SecurityGuardManager init fail e=" + error.getMessage());
		}
	}

	@Override
	public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.println("openIMCore Info:");
		writer.println("  branch:release-z-1.9.0");
		writer.println("  commit:1c22d6aa50ea561bfa9962dafb90d151487e03ca");
	}

}
