/*
 * Manages one IM account: it builds the account's managers once, runs the login handshake, and
 * turns the channel's login events into answers for waiting callers and connection listeners. A
 * caller binds the login service, calls initAccount, then login. Login answers at once, queues the
 * callback, or starts a channel login with an optional timeout task on the main looper. Channel
 * events such as onLoginSuccess, onFail and onReLoginSuccess set a three-value login state and
 * flush the queued callbacks on the main thread. A timeout flag and a logged-in flag, both under
 * one lock, decide whether a late result is still reported or was already answered by the timeout.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IPluginCallback;
import com.alibaba.mobileim.channel.event.IPublicMessageCallback;
import com.alibaba.mobileim.channel.event.IRoomMessageCallback;
import com.alibaba.mobileim.channel.event.ITradeInfoCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.presenter.account.IAccount;
import com.alibaba.mobileim.lib.presenter.account.IIMConfig;
import com.alibaba.mobileim.lib.presenter.aop.AdviceBinder;
import com.alibaba.mobileim.lib.presenter.aop.IAccountAdvice;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.lib.presenter.message.IMsgReadedHandlerItf;
import com.alibaba.mobileim.lib.presenter.message.MsgReadedHandlerMgr;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.util.IMUtilConfig;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoginAccount implements ILoginCallback, WxAccount {

    private static final String TAG = LoginAccount.class.getSimpleName();
    /**
     * Default server addresses; onServerAddressNotify persists only an address that is not in this
     * list.
     */
    private static final String[] HOST_PORTS = new String[]{"ims.im.example:443", "ims.im.example:80"};
    private WxLoginService wxSession;
    private AccountSession accountSession;
    private String newestVersion;
    private String newestUrl;
    /**
     * Set only by loginTimeoutTask when the timer fires before any result arrives. It is read and
     * written under timeoutLock, so a late success or failure sees it and is dropped.
     */
    private volatile boolean timeout;
    /**
     * Cleared when a login attempt starts and set by checkLoginTimeout once a result arrives
     * first; if it is still false when the timer fires, the timeout task treats the login as
     * stalled.
     */
    private volatile boolean loggedIn;
    private String showName;
    private ChannelCallbackDispatcher channelCallbackDispatcher;
    private AccountContactManager contactManager;
    private ConversationManagerImpl conversationManager;
    private TribeManager tribeManager;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callers waiting for the current login attempt. Guarded by loginCallbacksLock, which is
     * always taken inside the loginState monitor, and cleared after each success or failure flush.
     */
    private Set<IWxCallback> pendingLoginCallbacks = new HashSet<IWxCallback>();
    private final Object loginCallbacksLock = new Object();
    private ICloudMessageManager cloudMessageManager;

    /**
     * Touched only from runnables posted to mainHandler, including add and remove, so this HashSet
     * is read and changed on the main thread alone.
     */
    private Set<IYWConnectionListener> connectionListeners = new HashSet<IYWConnectionListener>();
    private final Object timeoutLock = new Object();
    /**
     * Guards the one-time fetch of the account's own profile in onLoginSuccess; later successful
     * logins on this instance skip it.
     */
    private boolean firstLogin = true;
    /**
     * Stored by loginOut and answered, then cleared, when the channel reports onLogout.
     */
    private IWxCallback logoutCallback;
    private volatile boolean accountInitialized = false;
    private volatile boolean dataLoaded = false;
    private final Object accountInitLock = new Object();
    private final Object dataLock = new Object();
    private PrefsConfig prefsConfig;
    private MsgReadedHandlerMgr msgReadedHandler;
    private boolean msgReadedCloudEnabled = true; //是否启用线程的已读云化处理
    private String userId;

    private int loginStatus = -1;
    private int connectStatus = -1;
    private String prefix;
    private Map<String, String> recFlags = new HashMap<String, String>();
    private long lastSyncTime = 0;

    // 0 未登录, 1 登录中, 2 已登录
    class LoginState {
        /**
         * The holder object itself is the monitor that login and the channel callbacks lock before
         * they change this value.
         */
        public int value = 0;

        private LoginState() {
        }
    }

    ;
    private LoginState loginState = new LoginState();

    /**
     * Fails fast on a null session after reporting it, because almost every method dereferences
     * accountSession.
     */
    public LoginAccount(AccountSession accountSession) {
        if (accountSession == null) {
            ErrorReporter.report(65144, "SERVICE_BIND_CASH", "Account.Account() EgoAccount is null");
            throw new WXRuntimeException("WXContext object is null in MySelf.");
        }
        this.accountSession = accountSession;
    }

    /**
     * Must run before initAccount, which reads the service's cloud manager, and before a login
     * succeeds, since onLoginSuccess reads its app key.
     */
    public void bindLoginService(WxLoginService wxSession) {
        this.wxSession = wxSession;
    }

    @Override
    public void onServerAddressNotify(String address) {
        if (!TextUtils.isEmpty(address)) {
            // 只保存不在默认列表中的地址
            boolean isCustomAddr = true;
            for (String str : HOST_PORTS) {
                if (str.equals(address)) {
                    isCustomAddr = false;
                    break;
                }
            }
            if (isCustomAddr) {
                String oldAddr = PrefsUtils.getString(IMChannel.of(), "login_success_address");
                if (!address.equals(oldAddr)) {
                    PrefsUtils.put(IMChannel.of(), "login_success_address", address);
                }
            }
        }
    }

    @Override
    public void onFail(final int errCode) {
        Logger.d(TAG, "onFail" + errCode);
        LogHelper.d("im@login", "[Login-onFail]onFail" + errCode);
        if (this.accountSession != null && this.accountSession.getLoginParam() != null
                && this.accountSession.getLoginParam().getPwdType() != null) {
            // The network check only adds a log hint when a password type is set; it does not
            // change the outcome.
            if (SysUtil.checkNetAvailable()) {
                LogHelper.i("im@login", "[Login-onFail]登录失败，请确认当前连接的wifi能否连上互联网");
                LogHelper.d("im@login", "[Login-onFail]network 200");
            } else {
                LogHelper.i("im@login", "[Login-onFail]登录失败，当前无网络信号！");
                LogHelper.d("im@login", "[Login-onFail]no network");
            }
        }

        if (errCode == -2 || !checkLoginTimeout()) {
            // AccountRecovery runs here only for accounts that have a bind id.
            if (!TextUtils.isEmpty(accountSession.getBindId())) {
                AccountRecovery.recover(this);
            }
            // Waiters and listeners are answered on the main thread. The state reset and the
            // callback flush share the loginState monitor, so a concurrent login cannot queue a
            // callback into the set while it is being cleared.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (loginState) {
                        loginState.value = 0;
                        synchronized (loginCallbacksLock) {
                            if (pendingLoginCallbacks.size() > 0) {
                                for (IWxCallback wxCb : pendingLoginCallbacks) {
                                    wxCb.onError(errCode, ErrorMessages.getMessage(errCode));
                                }
                                pendingLoginCallbacks.clear();
                            }
                        }
                    }
                    for (final IYWConnectionListener listener : connectionListeners) {
                        // Codes 34, 1, 3 and -2 reach listeners unchanged, with a specific or
                        // generic message. Code 2 is remapped to -253, and any other code to -255.
                        // Example: errCode 7 arrives as -255 with the generic retry text.
                        if (errCode == 34 ||
                                errCode == 1 ||
                                errCode == 3 ||
                                errCode == -2) {
                            String errMsg = "登录失败：请稍后重试。";
                            if (errCode == 3) {
                                errMsg = "登录失败：该帐号被系统禁止";
                            } else if (errCode == 34) {
                                errMsg = "登录失败：当前版本已过期，请升级后使用。";
                            } else if (errCode == 1) {
                                errMsg = "登录失败：帐号不存在。";
                            }
                            listener.onDisconnect(errCode, errMsg);
                        } else if (errCode == 2) {
                            String errMsg = "登录失败：密码错误";
                            listener.onDisconnect(-253, errMsg);
                        } else {
                            String errMsg = "登录失败，请稍后重试。";
                            listener.onDisconnect(-255, errMsg);
                        }
                    }

                }
            });
        }
    }

    /**
     * 返回true表示登录已超时；未超时则标记为已登录并取消超时任务
     */
    private boolean checkLoginTimeout() {
        // Runs under timeoutLock so that this method and the timeout task settle the race
        // atomically, and whichever sets its flag first wins. Removing loginTimeoutTask here means
        // a result that arrives in time stops the timer from firing later.
        synchronized (timeoutLock) {
            Logger.d(TAG, "isTimeOut = " + timeout + ", isLogin = " + loggedIn);
            LogHelper.d("im@login", "[Login-isTimeOut]isTimeOut = " + timeout + ", isLogin = " + loggedIn);
            if (!timeout) {
                loggedIn = true;
                mainHandler.removeCallbacks(loginTimeoutTask);
                return false;
            }
            return true;
        }
    }

    @Override
    public void onLoginSuccess(final String lid, final String sessionId) {
        LogHelper.i("im@login", "[Login-onLoginSuccess]" + lid + " 登录成功！");
        Logger.d(TAG, "onLoginSuccess");

        if (checkLoginTimeout()) {
            return;
        }

        StatisticsReporter.setAccountId(AccountUtils.normalizeId(lid));
        StatisticsReporter.setUserId(accountSession.getSessionKey());
        StatisticsReporter.setSessionKey(wxSession.getAppKey());
        if (AccountUtils.hasSitePrefix(lid)) {
            StatisticsReporter.setType(StatisticsReporter.TYPE_A);
        } else {
            StatisticsReporter.setType(StatisticsReporter.TYPE_B);
        }
        StatisticsReporter.setAppKey(IMChannel.acknowledge());
        // Clears the logged-out flag that onForceDisconnect sets.
        PrefsUtils.put(IMChannel.of(), "hasLoginOut", false);
        PrefsUtils.put(IMChannel.of(), "account", accountSession.getAccountName());

        if (accountSession.getLoginParam().getLoginType() != 1) {
            AlarmReceiver.This(IMChannel.of());
        }
        // Data is loaded before the init state turns to success, so threads woken by notifyAll
        // find contacts, tribes and config ready. loadData needs initAccount to have run first.
        loadData();
        // notifyAll is called on the state object read here, before setInitState replaces it.
        WXType.WXInitState initState = accountSession.getInitState();
        //设置token
        AccountSession account = this.accountSession;
        account.getLoginParam().setToken(account.getSessionKey());
        synchronized (initState) {
            accountSession.setInitState(WXType.WXInitState.success);
            initState.notifyAll();
        }
        accountSession.setAccountId(lid);

        // 通知等待中的回调登录成功
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // State 2 is set inside the posted runnable. A login call made before the runnable
                // runs still sees state 1 and queues its callback, and this flush then answers it.
                synchronized (loginState) {
                    loginState.value = 2;
                    synchronized (loginCallbacksLock) {
                        if (pendingLoginCallbacks.size() > 0) {
                            Logger.d(TAG, "当前已有的notify**********************************");
                            for (IWxCallback callback : pendingLoginCallbacks) {
                                Logger.d(TAG, "notify = " + callback.hashCode());
                            }
                            Logger.d(TAG, "当前已有的notify**********************************");
                            for (IWxCallback callback : pendingLoginCallbacks) {
                                Logger.d(TAG, "login success notifying : notify = " + callback.hashCode());
                                callback.onSuccess();
                            }
                            pendingLoginCallbacks.clear();
                        } else {
                            Logger.d(TAG, "onLoginSuccess, notify == null");
                        }
                    }
                }
            }
        });
        // Resolved after the callbacks are posted. Until then, getShowName falls back to the bind
        // id.
        showName = resolveShowName(AccountUtils.normalizeId(lid));

        if (firstLogin) {
            firstLogin = false;

            if (IMUtilConfig.sEnableGetMyselfProfile) {
                //获取自己的个人信息
                NetworkLoader.getInstance().fetchMyselfProfile(accountSession, null);
            }
        }

        // Unlike onFail, recovery here runs without a bind-id check.
        AccountRecovery.recover(this);
        // msgReadedHandler and channelCallbackDispatcher exist only after initAccount has run.
        msgReadedHandler.This();
        channelCallbackDispatcher.start();

        // 超过一天未拉取全部设置时重新拉取
        long lastGet = PrefsUtils.getLong(IMChannel.of(), getLid() + "lastGetAllSettingsTime", 0L);
        // 86400000 ms is 24 hours, and Math.abs also triggers a refetch when the stored time lies
        // ahead of server time. Example: a lastGet of 0 always refetches, and so does a gap of 25
        // hours.
        if (lastGet == 0L || Math.abs(lastGet - getServerTime()) > 86400000L) {
            ContactGroupLoader.getInstance().fetchAllContacts(wxSession, 10, null);
        }

        // An account whose userId equals one of two fixed prefixes syncs contacts directly. Other
        // accounts push cloud JSON only when ContactManager asks for a sync.
        if (!TextUtils.isEmpty(userId) && (userId.equals("cntaobao") || userId.equals(AccountUtils.getDefaultPrefix()))) {
            contactManager.syncContacts(1, null);
        } else {
            if (ContactManager.shouldSyncContacts()) {
                wxSession.getCloudManager().setCloudJson((IWxCallback) null);
            }
        }
        // 登录成功后上传xpush的client id
        boolean enable_xpush = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp)
                .getBoolean("config_offlinemsg_xpush", true);
        // The client id is uploaded only when the connect type is 2, the inet mode is 1, the
        // preference is not turned off (it defaults to true) and the id is non-empty. The result
        // is only logged.
        if (accountSession.getLoginParam().getConnectType() == 2
                && InetIO.getInstance().getInetModeConfig() == 1 && enable_xpush && !TextUtils.isEmpty(IMChannel.of)) {
            NetworkLoader.getInstance().setDeviceToken(accountSession, IMChannel.of, new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    Logger.d(TAG, "upload xpush's clientid success:" + IMChannel.of);

                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int code, String info) {
                    Logger.d(TAG, "upload xpush's clientid failed, code:" + code + " info:" + info + " cid:" + IMChannel.of);
                }

            });
        }
    }

    /**
     * 获取联系人的显示名称，取不到时返回传入的id
     */
    public String resolveShowName(String loginId) {
        // Falls back to the given id when the class or method is absent, when the lookup returns
        // null or a contact with no show name, or when reflection throws; any Exception is logged
        // and swallowed.
        String showName = loginId;
        com.alibaba.mobileim.contact.IYWContact contact = null;
        String authString = wxSession.getAppKey();
        try {
            Class<?> cls = Class.forName("hj");
            if (cls != null) {
                Method method = cls.getMethod("getContactProfileInfo", String.class, String.class);
                if (method != null) {
                    // invoke is given the Class as its receiver. For a static method Java ignores
                    // the receiver, while an instance method would throw here and be caught.
                    contact = (IYWContact) method.invoke(cls, loginId, authString);
                    if (contact != null && contact.getShowName() != null) {
                        showName = contact.getShowName();
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        Logger.d(TAG, "showName = " + showName);
        return showName;
    }


    @Override
    public void onVersionNotify(String newestVersion, String versionUrl) {
        // Kept locally for getNewestVersion and getNewestUrl, and copied to the account advice
        // when one is bound.
        this.newestVersion = newestVersion;
        this.newestUrl = versionUrl;
        IAccountAdvice advice = AdviceBinder.getAccountAdvice(AccountUtils.normalizeId(accountSession.getAccountName()));
        if (advice != null) {
            advice.setNewestUrl(versionUrl);
            advice.setNewestVersion(newestVersion);
        }
    }

    @Override
    public void onForceDisconnect(byte reason, String host, final String message) {
        Logger.d(TAG, "onForceDisconnect");
        LoginSession.getIMCoreMap().remove(this.accountSession.getBindId());
        PrefsUtils.put(IMChannel.of(), "hasLoginOut", true);
        // 告诉大家被踢了
        synchronized (loginState) {
            loginState.value = 0;
        }
        accountSession.setInitState(WXType.WXInitState.idle);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IYWConnectionListener listener : connectionListeners) {
                    listener.onDisconnect(-3, message);
                }
            }
        });
    }

    @Override
    public void onOtherPlatformLoginStateChange(int resion, int loginState, int platform) {
    }

    @Override
    public void onLogining() {
        // 正在登录中
        synchronized (loginState) {
            loginState.value = 1;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IYWConnectionListener listener : connectionListeners) {
                    listener.onReConnecting();
                }
            }
        });
    }

    @Override
    public void onReLoginSuccess() {
        //重连成功
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (loginState) {
                    loginState.value = 2;
                    synchronized (loginCallbacksLock) {
                        for (IWxCallback callback : pendingLoginCallbacks) {
                            callback.onSuccess();
                        }
                        pendingLoginCallbacks.clear();
                    }
                }
                for (IYWConnectionListener listener : connectionListeners) {
                    listener.onReConnected();
                }
            }
        });

    }

    @Override
    public void onLogout() {
        Logger.d(TAG, "onLogout");
        // Only a logout started through loginOut has a callback, while listeners hear code 0 on
        // every logout.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (logoutCallback != null) {
                    logoutCallback.onSuccess();
                }
                logoutCallback = null;
                for (IYWConnectionListener listener : connectionListeners) {
                    listener.onDisconnect(0, "正常登出");
                }
            }
        });
    }

    @Override
    public IIMConfig getInternalConfig() {
        return prefsConfig;
    }

    @Override
    public synchronized void login(final IWxCallback callback, final long timeout) {
        synchronized (loginState) {
            Logger.d(TAG, "mLoginState" + loginState.value + " this:" + this);
            if (loginState.value == 2) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    synchronized (loginCallbacksLock) {
                        pendingLoginCallbacks.add(callback);
                    }
                }
                if (loginState.value == 1) {
                    // A timeout of zero or less leaves any existing timer in place.
                    if (timeout > 0L) {
                        mainHandler.removeCallbacks(loginTimeoutTask);//如果上次登录超时的runnable还在列表中，清除掉
                        Logger.d(TAG, "postDelayed,timeoutTask" + loginTimeoutTask);
                        mainHandler.postDelayed(loginTimeoutTask, timeout);
                    }
                } else {
                    // Both flags are reset so the new attempt starts neither timed out nor
                    // finished. The parameter named timeout shadows the field, hence this.timeout.
                    loginState.value = 1;
                    loggedIn = false;
                    this.timeout = false;

                    //生成这台机器的UUID
                    String uuId = PrefsUtils.getString(IMChannel.of(), "login_uuid");
                    // The id is generated once and persisted, so later logins on this device reuse
                    // it. Example: a random UUID's 36 characters lose their four hyphens, leaving
                    // 32 lowercase hex digits.
                    if (TextUtils.isEmpty(uuId)) {
                        //(java)UUID转为32位字符串
                        uuId = UUID.randomUUID().toString().toLowerCase().replace("-", "");
                        PrefsUtils.put(IMChannel.of(), "login_uuid", uuId);
                    }
                    LogHelper.d("im@login", "[Login-login]set uuId " + uuId);
                    accountSession.getLoginParam().setUuid(uuId);


                    // Any password type other than auth or token becomes openimToken when a
                    // session key exists, with that key as the token, so such an attempt takes the
                    // token path below.
                    if (accountSession.getLoginParam().getPwdType()
                            != WXType.WXPwdType.auth
                            && accountSession.getLoginParam().getPwdType()
                            != WXType.WXPwdType.token
                            && !TextUtils.isEmpty(accountSession.getSessionKey())) {
                        accountSession.getLoginParam().setPwdType(WXType.WXPwdType.openimToken);
                        accountSession.getLoginParam().setToken(accountSession.getSessionKey());
                    }

                    final WXType.WXPwdType pwdType = accountSession.getLoginParam().getPwdType();
                    // Token logins go through doLogin, which loads data before starting. When
                    // called on the main thread it is moved to the thread pool; otherwise it runs
                    // inline.
                    if (pwdType == WXType.WXPwdType.ssoToken
                            || pwdType == WXType.WXPwdType.token
                            || pwdType == WXType.WXPwdType.openimToken) {
                        if (ChatUtils.isMainThread()) {
                            LogHelper.d("im@login", "[Login-login]loginType = " + pwdType + " start tokenLogin");
                            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                @Override
                                public void run() {
                                    doLogin(pwdType, callback, timeout);
                                }
                            });
                        } else {
                            doLogin(pwdType, callback, timeout);
                        }
                    } else {
                        // Other types start the channel login at once, and their data is loaded
                        // later, in onLoginSuccess.
                        if (timeout > 0L) {
                            mainHandler.removeCallbacks(loginTimeoutTask);//如果上次登录超时的runnable还在列表中，清除掉
                            mainHandler.postDelayed(loginTimeoutTask, timeout);
                        }
                        AutoReplyService autoReplyService = AutoReplyService.getInstance();
                        autoReplyService.startLogin(accountSession, channelCallbackDispatcher, PrefsUtils.getString(IMChannel.of(), "login_success_address"));
                    }
                }
            }
        }
    }

    /**
     * Loads data and marks init success before the channel login starts, then arms the timer and
     * calls startLogin. When dispatched to the pool, it runs outside the loginState monitor.
     */
    private void doLogin(WXType.WXPwdType loginType, IWxCallback callback, long timeout) {
        //初始化基础数据
        loadData();
        WXType.WXInitState initState = accountSession.getInitState();
        synchronized (initState) {
            accountSession.setInitState(WXType.WXInitState.success);
            initState.notifyAll();
        }
        // checkLoginTimeout returns early if an earlier timer already fired. Otherwise it cancels
        // any pending timer and sets loggedIn, which is reset before the new timer is posted so
        // that this timer can still detect a stall.
        if (timeout > 0L) {
            if (checkLoginTimeout()) {
                return;
            }
            loggedIn = false;
            mainHandler.postDelayed(loginTimeoutTask, timeout);
        }

        AutoReplyService autoReplyService = AutoReplyService.getInstance();
        autoReplyService.startLogin(accountSession, channelCallbackDispatcher, PrefsUtils.getString(IMChannel.of(), "login_success_address"));
    }

    /**
     * 登出系统
     */
    @Override
    public void loginOut(IWxCallback callback) {
        // The callback is answered in onLogout once the channel confirms the logout, and resetting
        // the state to 0 lets the next login start a fresh attempt.
        this.logoutCallback = callback;
        Logger.d(TAG, "quit");
        synchronized (loginState) {
            loginState.value = 0;
        }
        // Cancelling the timer keeps it from reporting -2 after a deliberate logout.
        mainHandler.removeCallbacks(loginTimeoutTask);
        AutoReplyService autoReplyService = AutoReplyService.getInstance();
        autoReplyService.stopLogin(accountSession);
        accountSession.setInitState(WXType.WXInitState.idle);
    }


    /**
     * 获取会话管理类
     */
    @Override
    public IConversationManager getConversationManager() {
        return conversationManager;
    }

    @Override
    public IContactManager getContactManager() {
        return contactManager;
    }

    @Override
    public ICloudMessageManager getCloudMessageManager() {
        return cloudMessageManager;
    }

    @Override
    public AccountSession getWXContext() {
        return accountSession;
    }

    @Override
    public String getShowName() {
        // Falls back to the normalized bind id until onLoginSuccess or setShowName sets a name.
        return (!TextUtils.isEmpty(showName)) ? showName : AccountUtils.normalizeId(accountSession.getBindId());
    }

    @Override
    public WXType.WXLoginState getLoginState() {
        return accountSession.getLoginState();
    }

    @Override
    public WXType.WXOnlineState getOnLineState() {
        return accountSession.getOnlineState();
    }

    @Override
    public void setOnLineState(WXType.WXOnlineState state) {
        accountSession.setOnlineState(state);
    }

    @Override
    public String getSid() {
        String lid = getLid();
        return AccountUtils.normalizeId(lid);
    }

    @Override
    public String getLid() {
        return accountSession.getBindId();
    }

    @Override
    public String getLoginAuthUrl() {
        return accountSession.getLoginAuthUrl();
    }

    @Override
    public WXType.WXInitState getInitState() {
        return accountSession.getInitState();
    }

    /**
     * 初始化账号，应该在帐号最开始时调用
     */
    public void initAccount() {
        // Double-checked with a volatile flag, so everything below is built once per instance.
        // bindLoginService must be called first, since wxSession is read below.
        if (!accountInitialized) {
            // Checked again under the lock so that two racing callers build the managers only
            // once.
            synchronized (accountInitLock) {
                if (!accountInitialized) {
                    //初始化EgoAccount和Account
                    IAccountAdvice advice = AdviceBinder.getAccountAdvice(AccountUtils.normalizeId(accountSession.getAccountName()));
                    Logger.d("logintest", "account = " + accountSession.getAccountName() + ", accountAdvice = " + advice);
                    // A missing advice is reported, but initialization continues; only the
                    // subscriber registration further down is skipped.
                    if (advice != null) {
                        advice.setEgoAccount(accountSession);
                        accountSession.setOnlineState(advice.getOnlineState());
                        accountSession.setNotifyMsgWhenOnline(advice.notifyMsgWhenPCWWOnline());
                    } else {
                        Logger.d("logintest", "accountAdvice is null");
                        ErrorReporter.report(65144, "SERVICE_BIND_CASH", "Account.accountAdvice is = " + accountSession.getAccountName());
                    }
                    prefsConfig = new PrefsConfig(accountSession);
                    // contactManager is built before conversationManager because it is passed into
                    // it.
                    contactManager = new AccountContactManager(this, IMChannel.of());
                    tribeManager = new TribeManager(this.getWXContext(), IMChannel.of());

                    cloudMessageManager = CloudManagerFactory.createDefaultMessageManager(IMChannel.of(), this);
                    conversationManager = new ConversationManagerImpl(this, IMChannel.of(), contactManager);
                    // Reads the bound login service, so bindLoginService must already have been
                    // called or this line throws.
                    conversationManager.setWxContext(this.wxSession.getCloudManager());
                    msgReadedHandler = new MsgReadedHandlerMgr(this);

                    // 创建回调处理者，对于通知消息进行"主要业务逻辑"的处理，如回调个人订阅者等
                    channelCallbackDispatcher = new ChannelCallbackDispatcher(
                            accountSession,
                            IMChannel.of());
                    // 注册主要IM业务逻辑回调者
                    channelCallbackDispatcher.addLoginCallback(this);
                    channelCallbackDispatcher.addP2PCallback(conversationManager);
                    channelCallbackDispatcher.addTribeCallback(conversationManager);
                    channelCallbackDispatcher.addLoginCallback(conversationManager);
                    channelCallbackDispatcher.addReadedCallback(msgReadedHandler);
                    channelCallbackDispatcher.addTribeCallback(tribeManager);

                    // 注册个人订阅者
                    if (advice != null) {
                        // Each list from the advice may be null, in which case it is skipped;
                        // every entry of a non-null list is registered with the dispatcher.
                        if (advice.getContactCallback() != null) {
                            for (IContactCallback contactCallback : advice.getContactCallback()) {
                                channelCallbackDispatcher.addContactCallback(contactCallback);
                            }
                        }

                        if (advice.getMessagereadedCallback() != null) {
                            for (IMessgaeReadedCallback callback : advice.getMessagereadedCallback()) {
                                channelCallbackDispatcher.addReadedCallback(callback);
                            }
                        }

                        if (advice.getP2PMessageCallback() != null) {
                            for (IP2PMessageCallback callback : advice.getP2PMessageCallback()) {
                                channelCallbackDispatcher.addP2PCallback(callback);
                            }
                        }

                        if (advice.getPluginCallback() != null) {
                            for (IPluginCallback callback : advice.getPluginCallback()) {
                                channelCallbackDispatcher.addPluginCallback(callback);
                            }
                        }

                        if (advice.getPublicMessageCallback() != null) {
                            for (IPublicMessageCallback callback : advice.getPublicMessageCallback()) {
                                channelCallbackDispatcher.addPublicCallback(callback);
                            }
                        }

                        if (advice.getRoomMessageCallback() != null) {
                            for (IRoomMessageCallback callback : advice.getRoomMessageCallback()) {
                                channelCallbackDispatcher.addRoomCallback(callback);
                            }
                        }

                        if (advice.getTradeInfoCallback() != null) {
                            for (ITradeInfoCallback callback : advice.getTradeInfoCallback()) {
                                channelCallbackDispatcher.addTradeCallback(callback);
                            }
                        }

                        if (advice.getTribeMessageCallback() != null) {
                            for (ITribeMessageCallback callback : advice.getTribeMessageCallback()) {
                                channelCallbackDispatcher.addTribeCallback(callback);
                            }
                        }

                        if (advice.getLoginCallback() != null) {
                            for (ILoginCallback callback : advice.getLoginCallback()) {
                                channelCallbackDispatcher.addLoginCallback(callback);
                            }
                        }
                    }
                    // Set last, and volatile, so the unlocked fast-path check never sees a
                    // half-built account.
                    accountInitialized = true;
                }
            }
        }
    }

    // 加载基础数据
    public void loadData() {
        // Requires initAccount to have run, since it reads contactManager, tribeManager,
        // conversationManager and prefsConfig. dataLoaded is double-checked so that concurrent
        // calls from doLogin and onLoginSuccess load only once.
        if (!dataLoaded) {
            synchronized (dataLock) {
                if (!dataLoaded) {
                    //加载通讯录列表
                    contactManager.loadContacts();
                    tribeManager.getTribes();
                    bindConversationUser();
                    //加载配置项
                    prefsConfig.syncConfig(IMChannel.of());
                    dataLoaded = true;
                }
            }
        }
    }

    public void bindConversationUser() {
        conversationManager.setAccount(accountSession.getAccountName());
    }

    /**
     * Runs on the main thread when the login timer fires. It locks the account object, the same
     * monitor as login, so it cannot interleave with a login call.
     */
    private Runnable loginTimeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (LoginAccount.this) {
                //如果登录完成，就不在乎超时不超时了
                if (accountSession.getLoginState() == WXType.WXLoginState.success) {
                    Logger.d(TAG, "登录超时，但是登录成功，所以不应该自动调用logout");
                    loggedIn = true;
                } else {
                    boolean timedOut;
                    // The decision is made under timeoutLock: if no result has arrived, timeout is
                    // set, so a later onLoginSuccess or onFail is dropped by checkLoginTimeout.
                    synchronized (timeoutLock) {
                        timedOut = !loggedIn;
                        if (timedOut) {
                            timeout = true;
                        }
                    }
                    if (timedOut) {
                        Logger.d(TAG, "登录超时，自动调用logout");
                        // The channel login is stopped and failure -2 is reported; onFail lets -2
                        // through without running its own timeout check.
                        AutoReplyService.getInstance().stopLogin(accountSession);
                        accountSession.setInitState(WXType.WXInitState.idle);
                        onFail(-2);
                    }
                }
            }
        }
    };

    @Override
    public long getServerTime() {
        return accountSession.getServerTime();
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int status) {
        loginStatus = status;
    }

    @Override
    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int status) {
        connectStatus = status;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long time) {
        lastSyncTime = time;
    }

    @Override
    public IMsgReadedHandlerItf getMsgReadedHandlerItf() {
        // Null when the cloud read-receipt switch is off.
        return msgReadedCloudEnabled ? msgReadedHandler : null;
    }

    @Override
    public boolean isEnableMsgReadedCloud() {
        return msgReadedCloudEnabled;
    }

    @Override
    public boolean IsDataLoaded() {
        return dataLoaded;
    }

    @Override
    public String getNewestVersion() {
        return newestVersion;
    }

    @Override
    public String getNewestUrl() {
        return newestUrl;
    }

    public void addConnectionListener(final IYWConnectionListener listener) {
        // Posted so the listener set is changed only on the main thread. A listener added here
        // misses events that were already posted ahead of it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionListeners.add(listener);
            }
        });
    }

    public void removeConnectionListener(final IYWConnectionListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionListeners.remove(listener);
            }
        });
    }

    @Override
    public void onEServiceStatusUpdate(byte status) {
    }


    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public ITribeManager getTribeManager() {
        return tribeManager;
    }

    public String getSessionId() {
        String sessionId = "";
        // Falls back to the channel manager's app key when no service is bound or the service's
        // key is empty.
        if (this.wxSession != null)
            sessionId = this.wxSession.getAppKey();
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = ChannelManager.getInstance().getAppKey();
        }
        return sessionId;
    }

    private boolean pending;

    public void resetLoginState() {
        // Returning to idle lets the next login call start a new attempt instead of only queueing
        // its callback.
        loginState.value = 0;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * The account prefix this account was created under (ChannelManager passes the resolved key).
     */
    public void setAppKey(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    /** Same as getPrefix. */
    public String mine() {
        return prefix;
    }

    /** The app key the account's prefix belongs to. */
    public String getAppKey() {
        return AccountInfoTools.getAppKey(prefix);
    }

    public int getContactsTimestamp() {
        return loginStatus;
    }

    public void setContactsTimestamp(int timestamp) {
        loginStatus = timestamp;
    }

    @Override
    public int getUnionSeed() {
        return getContactsTimestamp();
    }

    public void setGroupsTimestamp(int timestamp) {
        connectStatus = timestamp;
    }

    @Override
    public Map<String, String> getRecFlagsMap() {
        // Returns the live map, so callers share and change this account's flags.
        return recFlags;
    }

    /**
     * The sync mode is the channel's own (IMChannel.acknowledge()); the in-process channel keeps
     * it current, so there is nothing to fetch.
     */
    @Override
    public void checkMode() {
        Logger.d(TAG, "checkMode " + IMChannel.acknowledge());
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
