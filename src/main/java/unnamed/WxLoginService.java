/*
 * Runs the login lifecycle of a single chat account and the services tied to it. The public login
 * overloads build or take a KitLoginParam and pass it to loginImpl. loginImpl checks and
 * normalises it, then either reuses the current account or creates one on a pool thread.
 * loginAccount fills the channel LoginParam according to the password type, rebinds the shared
 * services and dispatches the channel login. On success it registers the account ids with
 * IMSdkFacade before the caller's callback runs. State is shared through wxAccount, loggedIn and
 * loginHandled, which logout resets together with the kit registration.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.IYWLoginStateCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SimpleKVStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginService implements IYWLoginService {

    private static final String TAG = WxLoginService.class.getSimpleName();
    /**
     * Cleared at the start of logout. While it is false, getUserId and getLid return an empty
     * string even though an account object may still exist.
     */
    private volatile boolean loggedIn;
    /**
     * Set once a login's success has been handled here (the kit is the current one, its ids are
     * registered). The channel reports success a moment earlier; until then the login still counts
     * as in progress, so a caller that sees success finds the account ready.
     */
    private volatile boolean loginHandled;
    /**
     * When non-empty, createWxAccount uses the prefixed createLoginAccount overload, and a null
     * password type maps to openimid instead of freeopenim.
     */
    private String prefix;
    /**
     * The one current account, created lazily by createWxAccount and set to null by logout. A
     * later login for the same user id reuses it.
     */
    private LoginAccount wxAccount;
    /**
     * Filled from ChannelManager by the first loginAccount that finds it empty, then sent as
     * "sessionId" in the login JSON. logout leaves it set.
     */
    private String sessionId;
    private IYWLoginStateCallback loginStateCallback;
    private String appKey;
    /**
     * When non-null, the next loginAccount uses it as the show name and then clears it; otherwise
     * the user id becomes the show name.
     */
    private String cachedName;
    /**
     * Outlives any single account: loginAccount adds every entry to each new account, and logout
     * notifies and detaches them but keeps them here. Being a set, adding the same listener twice
     * keeps one entry.
     */
    private Set<IYWConnectionListener> connectionListeners = new HashSet<>();
    /**
     * These service objects are created once per login service; loginAccount rebinds each of them
     * to whichever account is logging in.
     */
    private ConversationServiceImpl conversationService = new ConversationServiceImpl();
    private TribeServiceImpl tribeService = new TribeServiceImpl();
    private MessageFileDownloader fileDownloader = new MessageFileDownloader();
    private ContactManagerImpl contactManager = new ContactManagerImpl();
    private CloudManagerImpl cloudManager = new CloudManagerImpl();
    /**
     * Created on the first getContacts call and kept across logins, because it wraps this service
     * rather than a particular account.
     */
    private ContactManager contacts;
    protected WxLoginService() {
    }

    protected WxLoginService(final String prefix) {
        this.prefix = prefix;
    }

    public String getUserId() {
        // The short form is derived by AccountUtils from the account's lid; an empty string means
        // there is no account or logout has run.
        return wxAccount != null && loggedIn ? AccountUtils.getShortUserId(wxAccount.getLid()) : "";
    }

    public String getLid() {
        return wxAccount != null && loggedIn ? wxAccount.getLid() : "";
    }

    @Override
    @Deprecated
    public void login(final String userid, final String password, final long timeout, final IWxCallback callback) {
        // A null password type is resolved later in loginAccount to openimid or freeopenim,
        // depending on whether a prefix was given.
        login(userid, password, null, timeout, callback);
    }

    @Override
    @Deprecated
    public void login(final String userid, final String password, final YWPwdType pwdType, final long timeout, final IWxCallback callback) {
        KitLoginParam param = KitLoginParam.create(userid, password);
        param.setPwdType(pwdType);
        param.setTimeout(timeout);
        loginImpl(param, callback);
    }
    @Override
    public void login(KitLoginParam loginParam, final IWxCallback callback) {
        if(loginParam != null){
            LogHelper.i("im@login", "[Login-login]用户：" + loginParam.getUserId() + " 开始登录！");
        } else {
            LogHelper.i("im@login", "[Login-login]用户：" + "loginParam is null 开始登录！");
        }
        loginImpl(loginParam, callback);
    }

    /**
     * Runs the whole login path: process check, openID normalisation, validation, then one of
     * three outcomes. A login for the same user reuses the account. A different user is rejected
     * while the old account is active. Otherwise a new account is created on a pool thread.
     */
    private void loginImpl(KitLoginParam param, final IWxCallback callback) {
        boolean isMainProcess = FileNameUtil.isMainProcess(ChannelManager.getApplication());
        // Outside the main process it only logs a warning and returns, without calling the
        // callback.
        if(!isMainProcess){
            CrashReporter.warn(TAG, "只能在主进程调用登录");
            return;
        }
        // Progress 0 is reported before any validation, so a caller can receive onProgress(0)
        // followed by onError.
        if (callback != null)
            callback.onProgress(0);

        // A null parameter becomes an openID login whose user id and token come from
        // ChannelManager's open id and session id.
        if (param == null) {
            param = new KitLoginParam("", "", "");
            param.setPwdType(YWPwdType.openID);
            LogHelper.d("im@login", "[Login-loginImpl]YWLoginParam is null sessionId=" + (TextUtils.isEmpty(ChannelManager.getSessionId()) ? "" : "***") + " openId=" + ChannelManager.getOpenId());
            CrashReporter.debug(TAG, " param is null");
        }
        // For openID the password is replaced by a JSON holding the session token. For example,
        // session id "s1" gives the password {"openidtoken":"s1"}.
        if (param.getPwdType() == YWPwdType.openID) {
            CrashReporter.debug(TAG, "YWLoginParam is null sessionId=" + (TextUtils.isEmpty(ChannelManager.getSessionId()) ? "" : "***") + " openId=" + ChannelManager.getOpenId());

            // An explicit user id is kept; only an empty one falls back to the channel's open id,
            // and if both are empty the caller gets error 6.
            if (TextUtils.isEmpty(param.getUserId())) {
                if (TextUtils.isEmpty(ChannelManager.getOpenId())) {
                    if (callback != null) {
                        LogHelper.i("im@login", "[Login-loginImpl]"+"当前请求的参数有误，需要重新设置参数！");
                        LogHelper.d("im@login", "[Login-loginImpl]"+"openID is empty");
                        callback.onError(6, "openID is empty");
                    }
                    return;
                }
                param.setUserId(ChannelManager.getOpenId());
            }

            JSONObject json = new JSONObject();
            try {
                json.put("openidtoken", ChannelManager.getSessionId());
            } catch (JSONException e) {
                if (callback != null) {
                    LogHelper.i("im@login", "[Login-loginImpl]"+"当前请求的参数有误，需要重新设置参数！");
                    LogHelper.d("im@login", "[Login-loginImpl]"+"openidtoken is error");
                    callback.onError(6, "openidtoken is error");
                }
                e.printStackTrace();
                return;

            }
            param.setPassword(json.toString());
        }

        // Error 6 covers every parameter problem in this method, so callers cannot tell empty
        // credentials apart from openID failures by the code.
        if (TextUtils.isEmpty(param.getUserId()) ||
                TextUtils.isEmpty(param.getPassword())) {
            if (callback != null) {
                LogHelper.i("im@login", "[Login-loginImpl]"+"用户名或者密码为空");
                LogHelper.d("im@login", "[Login-loginImpl]"+"userId or password is emply");
                callback.onError(6, "userId或password为空");
            }
            return;
        }
        // Stored before the account checks, so it holds the latest attempted user id even when
        // that login is rejected below.
        SimpleKVStore.setStringPrefs("last_user_id_for_log", param.getUserId());
        // The context user id carries the account's own prefix. With prefix "p" and user "u", the
        // check matches a context id of "pu", and the existing account is logged in again without
        // a logout.
        if (wxAccount != null && wxAccount.getWXContext().getUserId().equals(wxAccount.getPrefix() + param.getUserId())) {
            loginAccount(wxAccount, param, callback);
            return;
        }

        // A different user may not replace an account that is logging in or logged in; the caller
        // gets -4 and must call logout first. An account in any other state is logged out and
        // replaced.
        if (wxAccount != null && (wxAccount.getLoginState() == WXType.WXLoginState.logining ||
                wxAccount.getLoginState() == WXType.WXLoginState.success)) {
            //已有账户登录，但是跟这次登录的userId不同
            if (callback != null) {
                callback.onError(-4, "当前登录userId：" + param.getUserId() + " 与之前登录的userId： " + wxAccount.getWXContext().getUserId().replaceFirst(wxAccount.getPrefix(), "") + " 不一致，应该首先调用logout");
                LogHelper.i("im@login", "[Login-loginImpl] 当前登录userId与之前不一致，应该首先调用logout");
                LogHelper.d("im@login", "[Login-loginImpl] 当前登录userId与之前不一致，应该首先调用logout");
            }
            return;
        }
        // Final copy so the anonymous runnables below can read the parameter after reassignment
        // above.
        final KitLoginParam asyncParam = param;
        if (wxAccount != null) {//之前的账号未在登录中，现在开始一个新登录。
            LogHelper.d("im@login", "[Login-loginImpl]currently logged user start logout");
            // The new account is created and logged in only from this logout's onSuccess; onError
            // and onProgress do nothing here.
            logout(new IWxCallback() {//先退出
                @Override
                public void onSuccess(Object... result) {
                    WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                synchronized (this) {
                                    createWxAccount(asyncParam);
                                }
                                loginAccount(wxAccount, asyncParam, callback);
                            } catch (Exception e) {
                                // Any exception during creation or login in this path is reported
                                // to the caller as error 9.
                                if (callback != null) {
                                    TbsStatistics.record(65144, "SERVICE_BIND_CASH", "caused by NP err1");
                                    callback.onError(9, "caused by NP err");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int code, String info) {

                }
            });
        }
        // Account creation holds this service's lock, matching createWxAccount's own
        // synchronisation. Failures are posted to the main thread as error -5. When IMChannel.This
        // is set, the exception is also rethrown on the pool thread.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (WxLoginService.this) {
                        createWxAccount(asyncParam);
                    }
                    loginAccount(wxAccount, asyncParam, callback);
                } catch (final Exception e) {
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(-5, "内部出错，可能是前缀未获取成功");
                            }
                        });
                        if (IMChannel.This) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates an account only when none exists, choosing the overload by the prefix field, and
     * binds this service to it. If ChannelManager returns null, wxAccount stays null and
     * loginAccount reports error 0.
     */
    private synchronized void createWxAccount(KitLoginParam param){
        if (wxAccount == null) {
            LogHelper.d("im@login", "[Login-createWangXinAccount]"+"mOpenWxAccount is equal null  ,start cretaeWxAccount mPrefix = " + prefix);
            if (!TextUtils.isEmpty(prefix)) {
                wxAccount = ChannelManager.getInstance().createLoginAccount(prefix, param.getUserId(), this);
            } else {
                wxAccount = ChannelManager.getInstance().createLoginAccount(param.getUserId(), this);
            }
            if (wxAccount != null) {
                wxAccount.bindLoginService(this);
            }
        }
    }

    /**
     * Fills the channel LoginParam from the kit parameter according to its password type. It then
     * points the shared services at the account, sets the show name and dispatches the channel
     * login with the parameter's timeout.
     */
    private void loginAccount(LoginAccount wxAccount, KitLoginParam param, final IWxCallback callback) {

        // A null account cannot be logged in; error 0 is posted to the main thread so the callback
        // thread matches the other early failures.
        if (wxAccount == null) {
            LogHelper.d("im@login", "[Login-loginAccount]fail loginAccount because wxAccount is null");
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.i("im@login", "[Login-loginAccount]"+"当前帐号为null,暂时无法创建账号");
                        callback.onError(0, "account is null，暂时无法创建账号");
                    }
                });
            }
            return;
        }
        CrashReporter.info(TAG, "loginAccount");
        // An empty bind id makes AccountInfoTools.recoverAccount run before any login field is
        // filled.
        if (TextUtils.isEmpty(wxAccount.getWXContext().getBindId())) {
            LogHelper.d("im@login", "[Login-loginAccount]"+"wxAccount.getWXContext().getID() is empty start recoverAccount");
            AccountInfoTools.recoverAccount(wxAccount);
        }
        AccountSession accountSession = wxAccount.getWXContext();
        LoginParam loginParam = accountSession.getLoginParam();
        loginParam.thing(param.getAccountKey());

        loginParam.of(param.getAccountId());
        // Fetched once and then reused; a later login keeps the cached value instead of asking
        // ChannelManager again.
        if (TextUtils.isEmpty(this.sessionId)) {
            this.sessionId = ChannelManager.getInstance().getSessionId();
            LogHelper.d("im@login", "[Login-loginAccount]"+"mSessionId is emplty get sessionId = " + (TextUtils.isEmpty(this.sessionId) ? "" : "***"));
        }
        if (TextUtils.isEmpty(this.sessionId)) {
            LogHelper.d("im@login", "[Login-loginAccount]"+"mSessionId still is emplty");

            // When no session id is available, UTWrapper.updateUserAccount receives the context
            // user id as both arguments, unless AccountUtils.isTaobaoOrHupanId accepts the account
            // prefix.
            if (!AccountUtils.isTaobaoOrHupanId(wxAccount.getPrefix())) {
                CrashReporter.debug(TAG, "updateUserAccount called prefix=" + wxAccount.getPrefix());
                UTWrapper.updateUserAccount(wxAccount.getWXContext().getUserId(), wxAccount.getWXContext().getUserId());
            } else {
                CrashReporter.debug(TAG, "updateUserAccount not called prefix=" + wxAccount.getPrefix());
            }
        }

        loginParam.thing(param.getPassword());
        // For trust_token and openID the password JSON is the base, so {"openidtoken":"s1"}
        // becomes {"openidtoken":"s1","appkey":"k","sessionId":"s2"}. An unparsable password
        // leaves an empty object, and other types start empty.
        JSONObject json = new JSONObject();
        if (param.getPwdType() == YWPwdType.trust_token || param.getPwdType() == YWPwdType.openID) {
            try {
                json = new JSONObject(param.getPassword());
            } catch (JSONException e) {
                LogHelper.d("im@login", "[Login-loginAccount]fail loginAccount because loginParam.getPassword JSONException");
                e.printStackTrace();

            }
        }
        try {
            if (!TextUtils.isEmpty(ChannelManager.getInstance().getAppKey()))
                json.put("appkey", ChannelManager.getInstance().getAppKey());
            if (!TextUtils.isEmpty(this.sessionId))
                json.put("sessionId", this.sessionId);
        } catch (JSONException e) {
            LogHelper.d("im@login", "[Login-loginAccount]fail loginAccount because JSONException");
            CrashReporter.warn(TAG, e);
        }
        loginParam.From(json.toString());

        // For ssoToken and havana_token the bind id is set to prefix plus user id, and
        // loginParam.From receives the raw password in place of the JSON set above.
        if (param.getPwdType() == YWPwdType.ssoToken || param.getPwdType() == YWPwdType.havana_token) {
            accountSession.setBindId(wxAccount.getPrefix() + param.getUserId());
            loginParam.From(param.getPassword());
        }
        loginParam.i(json.toString());
        // Only the token type sets the bind id here and passes the password to loginParam.The;
        // every other type clears the session's cloud JSON.
        if (param.getPwdType() != YWPwdType.token) {
            accountSession.setCloudJson("");
        } else {
            accountSession.setBindId(wxAccount.getPrefix() + param.getUserId());
            loginParam.The(param.getPassword());
        }
        // A null type maps to openimid with a prefix and to freeopenim without one. Any other type
        // is looked up in WXType.WXPwdType by the kit type's value.
        if (param.getPwdType() == null) {
            LogHelper.d("im@login", "[Login-login]"+"Account]loginParam.getPwdType() == null start set PwdType, mPrefix=" + prefix);
            if (!TextUtils.isEmpty(prefix)) {
                loginParam.This(WXType.WXPwdType.openimid);
            } else {
                loginParam.This(WXType.WXPwdType.freeopenim);
            }
        } else {
            loginParam.This(WXType.WXPwdType.valueOf(param.getPwdType().getValue()));
        }
        //把之前注册的connectionListener添加进来
        for (IYWConnectionListener listener : connectionListeners) {
            wxAccount.addConnectionListener(listener);
        }

        fileDownloader.setWxAccount(wxAccount);
        conversationService.setAccount(wxAccount);
        contactManager.setAccount(wxAccount);
        tribeService.setAccount(wxAccount);
        cloudManager.setAccount(wxAccount);
        if (cachedName != null) {
            wxAccount.setShowName(cachedName);
            LogHelper.d("im@login", "[Login-loginAccount]"+"account set mCachedName" + cachedName);
            cachedName = null;
        } else {
            wxAccount.setShowName(param.getUserId());
            CrashReporter.warn(TAG, "contact null");
            LogHelper.d("im@login", "[Login-loginAccount]"+"login contact is null!");
        }

        LogHelper.d("im@login", "[Login-loginAccount]"+"start login timeout=" + param.getTimeout());
        // An auto login resets the account's login state before dispatch.
        if (param.isAutoLogin()) {
            CrashReporter.info(TAG, "isAutoLogin");
            wxAccount.resetLoginState();
        }
        // Set as the login is dispatched, not on success (the login may finish before the dispatch
        // returns). getUserId and getLid return the id while the login is still pending.
        loggedIn= true;
        wxAccount.login(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                LogHelper.d("im@login", "[Login-onSuccess]"+"login success!");
                final Map<String, String> properties = new HashMap<>();
                properties.put("event", "LoginSuccess");
                // A logout during a pending login leaves wxAccount null. The success is then
                // turned into error 255 through onError below, which passes it to the caller
                // because the code is not 78.
                if (WxLoginService.this.wxAccount == null) {
                    onError(255, "已经登出");
                    return;
                }
                // The lid becomes the current and a registered account id, and the kit instance is
                // updated. Only then is loginHandled set, so getLoginState reports success from
                // this point on.
                IMSdkFacade.currentAccountId = WxLoginService.this.wxAccount.getLid();
                IMSdkFacade.addAccountId(WxLoginService.this.wxAccount.getLid());

                IMSdkFacade.updateIMKitInstance(WxLoginService.this.wxAccount.getWXContext().getUserId(), WxLoginService.this.wxAccount.getLid());
                LoginSettings.markLoggedIn();
                loginHandled = true;
                if (callback != null) {
                    // Runs after IMSdkFacade has the new ids, so the caller finds this kit current
                    // and logged in.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onError(int errCode, String s) {
                LogHelper.d("im@login", "[Login-onError]"+"login error! code" + errCode + " info:" + s);
                // Error 78 on an openID login refreshes the session id on a pool thread and
                // retries through login(null, callback), which rebuilds the openID parameter from
                // ChannelManager. The retry reuses the same caller callback. refreshing is not
                // reset in this class, so a later code 78 goes straight to the caller.
                if (param.getPwdType() == YWPwdType.openID && errCode == 78 &&
                        !refreshing) {//自动刷新sessionId,但只刷新一次
                    refreshing = true;
                    WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                        @Override
                        public void run() {
                            CrashReporter.debug(TAG, "call refreshSId()");
                            ChannelManager.refreshSessionId();
                            login(null, callback);
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onError(errCode, s);
                    }
                }
            }
        }, param.getTimeout());
    }

    /**
     * Used to deliver the error callbacks of the pool-thread paths on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean refreshing = false;

    public void addConnectionListener(IYWConnectionListener listener) {
        // A null listener is ignored. Otherwise the listener is attached to the current account if
        // there is one, and recorded for later accounts either way.
        if (listener != null) {
            CrashReporter.info(TAG, "addConnectionListener ");
            if (wxAccount != null) {
                wxAccount.addConnectionListener(listener);
            }
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(IYWConnectionListener listener) {
        if (listener != null) {
            CrashReporter.info(TAG, "removeConnectionListener ");
            if (wxAccount != null) {
                wxAccount.removeConnectionListener(listener);
            }
            connectionListeners.remove(listener);
        }
    }

    public YWLoginState getLoginState() {
        // With no account the state is idle; otherwise the channel state is mapped by its value.
        YWLoginState state = wxAccount != null ? YWLoginState.valueOf(wxAccount.getLoginState().getValue()) : YWLoginState.idle;
        // A channel success before onSuccess has registered the ids is reported as logining, so a
        // caller polling this state never sees success ahead of the kit registration.
        return state == YWLoginState.success && !loginHandled ? YWLoginState.logining : state;
    }

    @Override
    public synchronized void logout(IWxCallback callback) {
        CrashReporter.info(TAG, "logout ");
        loggedIn = false;
        loginHandled = false;
        if (wxAccount != null) {
            wxAccount.loginOut(callback);
            for (IYWConnectionListener listener : connectionListeners) {
                listener.onDisconnect(0, "正常登出");
                wxAccount.removeConnectionListener(listener);
            }
        } else if (callback != null) {//没有账号，直接返回登出成功
            callback.onSuccess();
        }
        if(wxAccount != null){
            IMSdkFacade.removeAccountId(wxAccount.getLid());
            // Releases this account's kit and core, so the next user's login takes the kit over as
            // the first user's did.
            IMSdkFacade.getIMKitMap().remove(wxAccount.getLid());
            IMSdkFacade.getIMCoreMap().remove(wxAccount.getLid());
        }
        conversationService.detachListeners();
        AlarmReceiver.thing(IMChannel.of());
        cachedName = null;
        wxAccount = null;
        loggedIn = false;

        LoginSettings.markLoggedOut();
    }

    @Deprecated
    public YWConversationManager getConversationManager() {
        return conversationService;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public ITribeManager getTribeManager() {
        // Requires an account: before login or after logout wxAccount is null and this call throws
        // NullPointerException; the same holds for getContactManager.
        return wxAccount.getTribeManager();
    }

    public IYWTribeService getTribeService() {
        return this.tribeService;
    }

    public ContactCallbackManager getContactCallbackManager() {
        return contactManager;
    }

    /**
     * The contact service of this login, over its current account.
     */
    public ContactManager getContacts() {
        if (contacts == null) {
            contacts = new ContactManager(this);
        }
        return contacts;
    }

    public IContactManager getContactManager() {
        return wxAccount.getContactManager();
    }

    public StatusService getMessageSender() {
        return this.fileDownloader;
    }

    public YWCloudManager getCloudManager() {
        return cloudManager;
    }
    public String getShowName() {
        return wxAccount != null ? wxAccount.getShowName() : "";
    }

    public long getServerTime() {
        // Without an account the device clock is returned instead of the server's time.
        if (wxAccount != null) {
            return wxAccount.getServerTime();
        } else {
            return System.currentTimeMillis();
        }
    }

    public LoginAccount getWxAccount() {
        return wxAccount;
    }

    public IYWLoginStateCallback getLoginStateCallback() {
        return this.loginStateCallback;
    }

    public String getAppKey() {
        // An empty or null value is fetched from ChannelManager each time, so setAppKey with an
        // empty string restores the channel's key.
        if (TextUtils.isEmpty(appKey)) {
            appKey = ChannelManager.getInstance().getAppKey();
        }
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

}
