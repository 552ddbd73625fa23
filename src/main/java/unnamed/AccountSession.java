/*
 * Wraps the IEgoAccount given at construction and exposes its account name, id, token, online and
 * login state, and cloud settings. Most getters read through to the account on each call and keep
 * a copy in a field. A few values live only here: the init state, the cached combined id, and the
 * notify and online flags, which are also pushed into the ClickGate singleton on every read and
 * write. userId links getBindId and setId, so an id for a different user raises WXRuntimeException
 * when IMChannel.This is set. Cloud settings move as one JSON string through getCloudJson and
 * setCloudJson under the same seven keys.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.wxlib.exception.WXRuntimeException;

import org.json.JSONException;
import org.json.JSONObject;

public  class AccountSession {
    /**
     * Starts as online, but getOnlineState overwrites it from the account on each call, so it only
     * holds the last value read or written.
     */
    private WXType.WXOnlineState onlineState = WXType.WXOnlineState.online;

    private IEgoAccount egoAccount;
    /**
     * One instance per session; getLoginParam, getSession and getSettings all return this same
     * object, so a change made through any of them is seen by all three.
     */
    private LoginParam loginParam = new LoginParam();
    private static final String TAG = AccountSession.class.getSimpleName();
    private static final String API_TAG = TAG + ".api";
    private String accountName;
    /**
     * The reference id for the same-user checks. getBindId sets it to the account's raw id; setId
     * fills it with the combined id only while it is empty.
     */
    private String userId; // 用户id
    /**
     * Null until the first getBindId call. Nothing in this class resets it, so later setId calls
     * do not change what getBindId returns.
     */
    private String cachedId; // 缓存的组合id
    private boolean notifyFlag = true;
    private String loginToken;
    private String authUrl;
    /**
     * Holds the int value of a WXInitState. It is 0 until setInitState is called, and getInitState
     * maps it back to the enum.
     */
    private int initState;
    private long cloudQStatTime;
    private boolean onlineFlag;
    /**
     * Counts the id mismatches getBindId has seen; only the first ten can lead to a throw.
     */
    private int idMismatchCount;
    private boolean pending;

    public AccountSession(IEgoAccount egoAccount) throws WXRuntimeException {
        // Rejects a null account before any field reads it. accountName is captured once here and
        // refreshed by getAccount.
        if (egoAccount == null) {
            throw new WXRuntimeException("IWXContext object is null.");
        }
        this.egoAccount = egoAccount;
        this.accountName = egoAccount.getAccount();
    }


    public LoginParam getLoginParam(){
        CrashReporter.verbose(API_TAG,"getLoginParam");
        return loginParam;
    }

    public LoginParam getSession(){
        return loginParam;
    }

    /** The login's settings (its LoginParam); the tribe service reads the id mode from it. */
    public LoginParam getSettings(){
        return loginParam;
    }

    public IEgoAccount getEgoAccount(){
        return egoAccount;
    }

    public WXType.WXOnlineState getOnlineState() {
        // Converts the account's int state with valueOf on every call, and refreshes the field as
        // a side effect.
        onlineState = WXType.WXOnlineState.valueOf(egoAccount.getOnlineState());
        CrashReporter.info(API_TAG,"getOnlineState:" + onlineState );
        return onlineState;
    }

    public void setOnlineState(WXType.WXOnlineState onlineState) {
        CrashReporter.info(API_TAG,"setOnlineState:" + onlineState );
        // Writes to the account before the local copy, so if the account call throws, the field
        // keeps its old value.
        egoAccount.setOnlineState(onlineState.getValue());
        this.onlineState = onlineState;
    }

    public WXType.WXLoginState getLoginState() {
        WXType.WXLoginState state =WXType.WXLoginState.idle;
        // The idle default is replaced at once; the account's value is the only source of the
        // result.
        state = WXType.WXLoginState.valueOf(egoAccount.getLoginState());
        CrashReporter.info(API_TAG,"getLoginState:" + state.getValue() );
        return state;
    }

    public WXType.WXInitState getInitState() {
        WXType.WXInitState initstate = WXType.WXInitState.idle;
        try {
            // Maps the stored int back to the enum. If valueOf throws, the exception is logged and
            // idle is returned.
            initstate = WXType.WXInitState.valueOf(initState);
        } catch (Exception e) {
            CrashReporter.warn(TAG,e);
        }
        return initstate;
    }

    public void setInitState(WXType.WXInitState initState) {
        this.initState =initState.getValue();
    }

    // 用户账号
    public String getAccount() {
        accountName =  egoAccount.getAccount();
        CrashReporter.debug(API_TAG,"getAccount:" + accountName +" appId:" +  IMChannel.thing);
        // Returns the combined form, not the raw name: the raw name goes into accountName, and
        // combineId joins it with IMChannel.thing.
        return AccountUtils.combineId(accountName, IMChannel.thing);
    }

    public String getLoginToken() {
        loginToken = egoAccount.getLoginToken();
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        // The new token goes to the account through updateTokenAfterBindPhone before the local
        // copy changes.
        egoAccount.updateTokenAfterBindPhone(loginToken);
        this.loginToken = loginToken;

    }

    public String getUserId() {
        // Returns the raw id from the account, unlike getBindId, which returns the combined and
        // cached form.
        return egoAccount.getId();
    }

    public String getBindId() {
        // Computed only once. After the first successful call the cached value comes back even if
        // the account's id later changes.
        if (cachedId == null) {
            String tempID =egoAccount.getId();
            if (!TextUtils.isEmpty(userId)) {
                if (!AccountUtils.isSameUser(tempID, userId)) {
                    // The count goes up on every mismatch, but only counts below ten can throw. At
                    // 9, 9 < 10 allows a throw and the count becomes 10; at the next mismatch, 10
                    // < 10 fails. A throw leaves cachedId null, so the next call checks again.
                    if (idMismatchCount++ < 10) {
                        String msg = "tempID=" + tempID + " mId=" + userId;
                        if (IMChannel.This) {
                            throw new WXRuntimeException(msg);
                        }
                    }
                }
            }

            // Reached whenever nothing was thrown. The account's id then becomes the reference,
            // even if it did not match the old one.
            userId = tempID;
            CrashReporter.verbose(API_TAG,"getID(), id=" + userId);
            cachedId = AccountUtils.combineId(userId, IMChannel.thing);
        }

        return cachedId;
    }

    public void setId(String id) {
        CrashReporter.debug(API_TAG,"setID, id=" + id + " appid:" + IMChannel.thing);
        String msg = "";

        // An empty id skips validation but is still passed to the account on the next line.
        if (!TextUtils.isEmpty(id)) {
            AccountUtils.validateId(id);
        }
        // The account is updated before the same-user check, so it keeps the new id even if the
        // check below throws.
        egoAccount.setId(id);
        String newId = AccountUtils.combineId(id, IMChannel.thing);
        // Compares the stored reference with the combined form of the new id, and throws only when
        // IMChannel.This is set.
        if (!TextUtils.isEmpty(userId) && !AccountUtils.isSameUser(userId, newId)) {
            msg = " mid=" + userId + " newId=" + newId + " account=" + accountName;
            if (IMChannel.This) {
                throw new WXRuntimeException(msg);
            }
        }

        // Only the first id is kept; a later setId with a different id does not replace it.
        if (TextUtils.isEmpty(userId)) {
            userId = newId;
        }

        if (!TextUtils.isEmpty(msg)) {
            msg += "-------" + FileNameUtil.getFileName();

        }
    }

    public String getAuthUrl() {
        authUrl = egoAccount.getAuthUrl();
        CrashReporter.debug(API_TAG,"getAuthUrl:" + authUrl);
        return authUrl;
    }

    public long getServerTime() {
        return egoAccount.getServerTime();
    }

    public long getCloudGetQStatBTime() {
        cloudQStatTime = egoAccount.getCloudGetQStatBTime();
        return cloudQStatTime;
    }

    public String getCloudJson() {
        // Collects the account's seven cloud values under fixed keys, the same keys setCloudJson
        // reads back.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("CloudExpire", egoAccount.getCloudExpire());
            jsonObject.put("CloudGetQStatBtime", egoAccount.getCloudGetQStatBTime());
            jsonObject.put("CloudQToken", egoAccount.getCloudQToken());
            jsonObject.put("CloudState", egoAccount.isCloudOpened());
            jsonObject.put("CloudToken", egoAccount.getCloudToken());
            jsonObject.put("CloudTokenTime",  egoAccount.getCloudTokenTime());
            jsonObject.put("CloudUniqKey",  egoAccount.getCloudUniqKey());

        }catch (JSONException e){
            // If a put fails, the error is logged and the object built so far is returned, without
            // the keys after the failing one.
            CrashReporter.error("WxException",e.getMessage(),e);
        }
        return jsonObject.toString();
    }

    public void setCloudJson(String cloudJson) {
        // Null or empty input is ignored, and the account's values stay unchanged.
        if (!TextUtils.isEmpty(cloudJson)) {
            try{
                JSONObject obj = new JSONObject(cloudJson);
                // Each key is optional, and only keys that are present are copied to the account.
                // A value of the wrong type throws JSONException, which skips that key and all
                // later ones while earlier ones stay applied.
                if (obj.has("CloudExpire")) {
                    egoAccount.setCloudExpire(obj.getLong("CloudExpire"));
                }
                if (obj.has("CloudGetQStatBtime")) {
                    egoAccount.setCloudGetQStatBTime(obj.getLong("CloudGetQStatBtime"));
                }
                if (obj.has("CloudQToken")) {
                    egoAccount.setCloudQToken( obj.getString("CloudQToken"));
                }
                if (obj.has("CloudState")) {
                    egoAccount.setCloudIsOpened(obj.getBoolean("CloudState"));
                }
                if (obj.has("CloudToken")) {
                    egoAccount.setCloudToken( obj.getString("CloudToken"));
                }
                if (obj.has("CloudTokenTime")) {
                    egoAccount.setCloudTokenTime(obj.getLong("CloudTokenTime"));
                }
                if (obj.has("CloudUniqKey")) {
                    egoAccount.setCloudUniqKey( obj.getString("CloudUniqKey"));
                }
            }catch (JSONException e){
                CrashReporter.error("WxException",e.getMessage(),e);
            }
        }

    }

    public boolean isNotify() {
        // Reading also pushes the flag to ClickGate, so the singleton matches this session after
        // any read.
        ClickGate.getInstance().setNotify(notifyFlag);
        return notifyFlag;
    }

    public void setNotify(boolean notify) {
        notifyFlag = notify;
        ClickGate.getInstance().setNotify(notify);
    }

    public boolean isOnline() {
        ClickGate.getInstance().setOnline(onlineFlag);
        return onlineFlag;
    }

    protected void setOnline(boolean online) {
        // ClickGate is updated before the field; the read path in isOnline pushes the same value
        // again.
        ClickGate.getInstance().setOnline(online);
        this.onlineFlag = online;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** The account name the channel knows this account by (prefix plus user id). */
    public String getAccountName() {
        // Returns the combined name from getAccount, which also refreshes accountName.
        return getAccount();
    }

    /** The session the channel issued at the last login; empty before the first one. */
    public String getSessionKey() {
        // Returns the account's login token through getLoginToken, which refreshes the local copy.
        return getLoginToken();
    }

    /** Takes the id the server confirmed at login. */
    public void setAccountId(String lid) {
        // Takes the full setId path, including its validation and the same-user check.
        setId(lid);
    }

    /** Same as setId. */
    public void setBindId(String id) {
        setId(id);
    }

    public String getLoginAuthUrl() {
        return getAuthUrl();
    }

    /** Whether messages still notify here while the account is online on a PC client. */
    public void setNotifyMsgWhenOnline(boolean notify) {
        // Goes through setNotify, so ClickGate's flag changes as well.
        setNotify(notify);
    }
}
