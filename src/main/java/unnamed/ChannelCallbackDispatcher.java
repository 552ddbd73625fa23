package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.DegradeStrategyMgr;
import com.alibaba.mobileim.channel.IDispatchMsg;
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
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.itf.mpcsc.RoomUserInfo;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.util.AlarmReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息/通知分发机制
 */
public class ChannelCallbackDispatcher implements IChannelListener {
    private static final String TAG = ChannelCallbackDispatcher.class.getSimpleName();
    /**
     * Account whose notify and online flags filterByOnline reads, whose session data the login
     * handlers read and clear, and for which every ImApiClient request in this class is made.
     */
    private AccountSession account;

    /**
     * Used both to register broadcastReceiver in the constructor and to send the notified
     * broadcast in broadcastNotified, so the same context is the sender and a receiver of that
     * action.
     */
    private Context context;
    /**
     * Handler bound to handlerThread's looper that runs checkTimeoutMsgs. It is null until start()
     * or the first scheduleTimeoutCheck, and releaseHandler sets it back to null on logout.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Elapsed-realtime stamp set by requestOfflineMsgs. onFinishPushOfflineMsg and
     * notifyOfflineFailed subtract it from the current elapsed time to get the offline fetch
     * duration; it is 0 until the first request.
     */
    private long loginStartTime;

    // 回调列表
    private Set<ILoginCallback> loginCallbacks = new HashSet<ILoginCallback>();
    /**
     * Every callback set is a plain HashSet, so adding the same callback twice keeps one entry,
     * and the order in which callbacks of one family are notified is not fixed.
     */
    private Set<ITribeMessageCallback> tribeCallbacks = new HashSet<ITribeMessageCallback>();
    private Set<IRoomMessageCallback> roomCallbacks = new HashSet<IRoomMessageCallback>();
    private Set<IContactCallback> contactCallbacks = new HashSet<IContactCallback>();
    private Set<IP2PMessageCallback> p2pCallbacks = new HashSet<IP2PMessageCallback>();
    private Set<IPluginCallback> pluginCallbacks = new HashSet<IPluginCallback>();
    private Set<IPublicMessageCallback> publicCallbacks = new HashSet<IPublicMessageCallback>();
    private Set<IMessgaeReadedCallback> readedCallbacks = new HashSet<IMessgaeReadedCallback>();
    private Set<ITradeInfoCallback> tradeCallbacks = new HashSet<ITradeInfoCallback>();

    // 消息延迟分发机制
    private ArrayList<IDispatchMsg> dispatchingMsgs = new ArrayList<IDispatchMsg>();
    /**
     * Ids that another instance has broadcast as notified before the matching push reached this
     * one. isDispatching looks them up so that a later push of that id is delivered at once with
     * its alert off. The map is synchronized because broadcast handling, push handling and the
     * check thread all reach it.
     */
    private Map<String, IDispatchMsg> dispatchingMsgMap = Collections
            .synchronizedMap(new HashMap<String, IDispatchMsg>());

    /**
     * getSessionGroups returns this very map instance, so callers read and change the same object
     * this field holds.
     */
    private Map<String, List<String>> sessionGroups = new HashMap<String, List<String>>();

    public ChannelCallbackDispatcher(AccountSession account, Context context) {
        this.account = account;
        this.context = context;
        // Listens for the same action that broadcastNotified sends, so this instance also receives
        // its own broadcasts; handleReceiveBroadCast drops those by comparing the sender hash code
        // with its own.
        this.context.registerReceiver(broadcastReceiver, new IntentFilter("com.alibaba.mobileim.action_broadcast_notifyed2"));
    }

    /**
     * Quitting the HandlerThread's looper discards any checks still posted. The next
     * scheduleTimeoutCheck or start() then builds a fresh thread, because both of them test
     * handler for null.
     */
    private void releaseHandler()
    {
        if(handlerThread != null)
        {
            handlerThread.quit();
            handlerThread = null;
        }
        handler = null;
    }

    @Override
    public void onInputStatus(byte state, String s_uid) {
        // Input-state changes go to every P2P callback as received; no alert flag is involved, so
        // there is no filtering.
        for (IP2PMessageCallback callback : p2pCallbacks) {
            callback.onInputStatus(state, s_uid);
        }
    }

    /**
     * 处理在线消息推送
     */
    @Override
    public boolean onPushMessage(String rxid, List<MessageItem> msgs, int msgCollectionType, String uuid, boolean dingdong) {
        // Starts false. It becomes true when any callback reports the batch handled, or when the
        // batch is queued for delayed dispatch.
        boolean bHandled = false;

        if (IMChannel.This) {
            CrashReporter.debug(TAG, "onPushMessage uuid=" + uuid + " dingdong=" + dingdong + " appid="
                    + IMChannel.thing + " msgCollectionType=" + msgCollectionType);
        }

        // For IMChannel.thing 3 or 8, a batch whose first item has subType 20, 8 or 52 is returned
        // as unhandled without reaching any callback. Only the first item of the batch is
        // inspected.
        if ((IMChannel.thing == 3 || IMChannel.thing == 8) && msgs != null
                && msgs.size() > 0) {
            int subType = msgs.get(0).getSubType();
            if (subType == 20 || subType == 8 || subType == 52) {
                return bHandled;
            }

        }

        // A zero timeout skips negotiation: the batch is delivered now, and its id is broadcast so
        // that another instance still holding the same id delivers it with the alert off.
        if (TimeoutNegotiator.getTimeout() == 0) {
            if (p2pCallbacks != null && p2pCallbacks.size() > 0) {
                // The incoming flag is replaced with true here, so on this path the alert depends
                // only on filterByOnline, that is, on the account's notify and online flags.
                dingdong = true;
                if (msgs != null && msgs.size() > 0) {
                    IDispatchMsg dispatchMsg = new DispatchMsg();
                    dispatchMsg.setMsgIdentify(uuid);
                    // The broadcast is sent before any callback runs, and only for a non-empty
                    // batch.
                    broadcastNotified(dispatchMsg);
                }
                for (IP2PMessageCallback callback : p2pCallbacks) {
                    // 此处需要deep clone
                    List<MessageItem> copy = new ArrayList<MessageItem>(msgs);

                    // Each callback gets its own list instance, so adding or removing items in one
                    // copy does not change what the next callback sees. The MessageItem objects
                    // themselves are shared between the copies.
                    boolean handled = callback.onPushMessage(rxid, copy, filterByOnline(dingdong));

                    // Acts as an OR over the callbacks: once one returns true, later false results
                    // do not clear it. Callbacks returning false, true, false give true.
                    bHandled = bHandled ? bHandled : handled;

                    CrashReporter.debug(TAG, "onPushMessage, " + callback + " is notified, dingdong=" + dingdong + ".");
                }
            }
        } else {
            // With a non-zero timeout, a null or empty batch is neither delivered nor queued, and
            // the method reports false.
            if (msgs != null && msgs.size() > 0) {
                IDispatchMsg dispatchMsg = new DispatchMsg();
                dispatchMsg.setDispatchMsgType(IDispatchMsg.DispatchMsgType.P2P_Online_Msg);
                dispatchMsg.setMsgIdentify(uuid);
                // Due time is wall-clock based. With a timeout of 3000 and a current time of
                // 1,000,000, the entry is due at 1,003,000, and checkTimeoutMsgs compares that
                // value with System.currentTimeMillis().
                dispatchMsg.setTimeToNotify(TimeoutNegotiator.getTimeout() + System.currentTimeMillis());
                // Parameter order matters: rxid is stored at index 0 and the list at index 1, and
                // dispatchDelayedMsg reads them back in that order for P2P_Online_Msg.
                dispatchMsg.addParam(rxid);
                dispatchMsg.addParam(msgs);
                // True when another instance's broadcast for this uuid arrived before the push
                // itself. The recorded id is consumed here and the batch delivered at once with
                // the alert forced off, since the other instance already sent its notification.
                if (isDispatching(dispatchMsg)) {
                    if (IMChannel.This)
                        CrashReporter.debug(TAG, "hasNotifyed uuid=" + uuid);
                    removeDispatchMsg(dispatchMsg);
                    dingdong = false;
                    for (IP2PMessageCallback callback : p2pCallbacks) {
                        // 此处需要deep clone
                        List<MessageItem> copy = new ArrayList<MessageItem>(msgs);

                        // The flag passed here is false, so filterByOnline also returns false
                        // whatever the account state is.
                        boolean handled = callback
                                .onPushMessage(rxid, copy, filterByOnline(dingdong));

                        bHandled = bHandled ? bHandled : handled;
                        CrashReporter.debug(TAG, "onPushMessage, " + callback
                                + " is notified, dingdong=" + dingdong + ".");
                    }
                } else {

                    if (IMChannel.This)
                        CrashReporter.debug(TAG, "addMsgToDispatchingQueue uuid=" + uuid + " timeOut=" + TimeoutNegotiator.getTimeout());
                    // Otherwise the batch waits in the queue, and each queued entry gets its own
                    // check posted after the same timeout. Returning true tells the caller the
                    // batch was taken even though no callback has run yet.
                    addDispatchingMsg(dispatchMsg);
                    scheduleTimeoutCheck(TimeoutNegotiator.getTimeout());
                    bHandled = true;
                }
            }
        }

        if (IMChannel.This) {
            // Under IMChannel.This, reaching this point with no P2P callbacks registered throws,
            // even when the batch was only queued.
            if (p2pCallbacks == null || p2pCallbacks.size() == 0)
                throw new IllegalStateException("messageCallbacks is empty");
        }
        CrashReporter.debug(TAG, "onPushMessage bHandled" + bHandled);
        return bHandled;
    }

    @Override
    public boolean onPushPlugin(NotifyPlugin plugin, int count, String uuid,
                                boolean dingdong) {
        boolean result = false;
        boolean tmp;
        for (IPluginCallback pluginCallback : pluginCallbacks) {
            // filterPlugin applies the online filter only to plugin id 2; other plugins keep the
            // incoming flag. The result is an OR of the callback results.
            tmp = pluginCallback.onPushPlugin(plugin, count, filterPlugin(plugin, dingdong));
            result = result ? result : tmp;
        }

        return result;
    }

    @Override
    public boolean onPushPlugins(List<NotifyPlugin> plugins, int count,
                                 String uuid, boolean dingdong) {
        boolean result = false;
        boolean tmp;
        for (IPluginCallback pluginCallback : pluginCallbacks) {
            // For a list, filterPlugins combines the per-plugin flags with AND, so a single
            // filtered plugin silences the alert for the whole list.
            tmp = pluginCallback.onPushPlugin(plugins, count, filterPlugins(plugins, dingdong));
            result = result ? result : tmp;
        }

        return result;
    }

    // 联系人变化
    @Override
    public boolean onContactNotify(byte operatorCode, String contactId,
                                   String attachInfo, String reason, String uuid, boolean dingdong) {
        boolean ret = false;
        // ret becomes true as soon as one contact callback exists. It reflects only whether any
        // callback is registered, not what the callbacks did with the change.
        for (IContactCallback contactCallback : contactCallbacks) {
            contactCallback.onAddContact(operatorCode, contactId, attachInfo,
                    reason, filterByOnline(dingdong));
            ret = true;
        }

        return ret;
    }

    @Override
    public void onRecommendFriend(List<FriendRecommendItem> friendRecommendItem, String uuid, boolean dingdong) {
        for (IContactCallback contactCallback : contactCallbacks) {
            // Friend recommendations are passed through with the online filter applied to the
            // alert flag.
            contactCallback.onRecommendFriend(friendRecommendItem, filterByOnline(dingdong));
        }
    }

    @Override
    public boolean onCreateRoom(String nPrivate, String uuid, long roomId, long rxid, List<RoomUserInfo> members) {
        boolean ret = false;
        // Reports true when at least one room callback received the creation; with no room
        // callbacks it returns false.
        for (IRoomMessageCallback callback : roomCallbacks) {
            callback.onCreateRoom(nPrivate, uuid, roomId, rxid, members);
            ret = true;
        }
        return ret;
    }

    @Override
    public void onRoomMessageNotify(String uuid, String unReadedMsgs, boolean dingdong) {
        // Callbacks receive only the uuid; unReadedMsgs and dingdong are not passed on.
        for (IRoomMessageCallback callback : roomCallbacks) {
            callback.onRoomMessageNotify(uuid);
        }
    }

    @Override
    public boolean onRoomsMessageNotify(List<String> uuids, String unReadedMsgs, boolean dingdong) {
        boolean ret = false;
        for (IRoomMessageCallback callback : roomCallbacks) {
            callback.onRoomsMessageNotify(uuids);
            ret = true;
        }
        return ret;
    }

    @Override
    public void onRoomMemberChange(String uuid, String nick, String s_room_id, String s_domain, byte action_code, long user_id, String contact_message, boolean dingdong) {
        for (IRoomMessageCallback callback : roomCallbacks) {
            // Room member changes pass dingdong through without filterByOnline, unlike tribe,
            // contact and P2P events, and contact_message is not passed on.
            callback.onRoomMemberChange(uuid, nick, s_room_id, s_domain, action_code, user_id, dingdong);
        }
    }

    @Override
    public void onOfflineMessageMore(int hasMore, long lastNetOtherID) {
        // Requests more offline messages, continuing from lastNetOtherID with the server's hasMore
        // value. The callback ignores every outcome, so neither success nor failure of this
        // request reaches any listener.
        ImApiClient.getInstance().fetchOfflineMessages(account, new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errCode, String description) {
            }
        }, lastNetOtherID, hasMore, 10);
    }

    @Override
    public boolean onTribeInvite(final long id, String invitee
            , String group_domain, String group_name, String invite_message, String uuid, boolean dingdong) {
        // Tribe invites pass the online-filtered flag. The return value reflects only whether
        // tribe callbacks exist.
        for (ITribeMessageCallback callback : tribeCallbacks) {
            callback.onTribeInvite(id, invitee
                    , group_domain, group_name, invite_message, filterByOnline(dingdong));
        }
        return tribeCallbacks.size() > 0;
    }

    @Override
    public boolean onTribeMessage(final long id,
                                  List<MessageItem> message, String uuid, boolean dingdong) {
        // An empty message list reaches no callback, but the method still reports handled when
        // tribe callbacks are registered.
        if (message.size() > 0) {
            for (ITribeMessageCallback callback : tribeCallbacks) {
                // 此处需要deep clone
                List<MessageItem> copy = new ArrayList<MessageItem>(message);
                callback.onTribeMessage(id, copy, filterByOnline(dingdong));
            }
        }

        return tribeCallbacks.size() > 0;
    }

    @Override
    public boolean onTribeSysMessage(final long id, List<MessageItem> message, String uuid, boolean dingdong) {
        // Same rules as onTribeMessage, with the list routed to onTribeSysMessage instead.
        if (message.size() > 0) {
            for (ITribeMessageCallback callback : tribeCallbacks) {
                // 此处需要deep clone
                List<MessageItem> copy = new ArrayList<MessageItem>(message);
                callback.onTribeSysMessage(id, copy, filterByOnline(dingdong));
            }
        }

        return tribeCallbacks.size() > 0;
    }

    @Override
    public void onOtherPlatformLoginStateChange(int appId, int devType, int status) {
        CrashReporter.debug(TAG, "onOtherPlatformLoginStateChange appId:" + appId + " devType:" + devType + " status:" + status);
        // Only appId 6 with devType 0 updates the account's online flag. That is the flag
        // filterByOnline reads later, so this event can turn alerts on or off for later pushes.
        // Every change is still forwarded to the login callbacks.
        if (appId == 6 && devType == 0)
            account.setOnline(status == WXType.WXOnlineState.online.getValue());

        for (ILoginCallback callback : loginCallbacks) {
            callback.onOtherPlatformLoginStateChange(appId, devType, status);
            CrashReporter.debug(TAG, "onOtherPlatformLoginStateChange " + callback + " is notified.");
        }
    }

    // 登录成功回调
    @Override
    public void loginSuccess(String s_uid, String pwd, String[] cdn, String server_domain, String s_res_domain, String s_portrait, String s_name, String logininfo_address, long nTotalReceivedBytes) {
        // After AlarmReceiver.thing(), the login callbacks are notified, DegradeStrategyMgr is
        // reset with 0, the result is tracked, and requestSessionList starts the post-login sync.
        AlarmReceiver.thing();

        CrashReporter.debug(TAG, "loginSuccess, loginNotifys.size=" + loginCallbacks.size());

        // For each callback the order is server address, then version, then success, so each
        // callback sees the address notification before onLoginSuccess.
        for (ILoginCallback callback : loginCallbacks) {
            callback.onServerAddressNotify(s_res_domain);
            callback.onVersionNotify(s_portrait, logininfo_address);
            callback.onLoginSuccess(pwd, s_name);
            CrashReporter.debug(TAG, "loginSuccess " + callback + " is notified.");
        }
        DegradeStrategyMgr.This().This(0);
        TbsStatistics.track("WxLogin_INFO", "loginSuccess");

        if (account != null && IMChannel.thing != 2
                && IMChannel.thing != 3
                && IMChannel.thing == 8) {

        }
        requestSessionList();
    }

    // 登录成功之后
    private void requestSessionList() {
        // The online state is reported only when loginStep is 0. An offline account is reported as
        // online and that state is stored; any other state that is not online is reported
        // unchanged. An account that is already online sends nothing.
        if (account.getSession().getLoginStep() == 0) {
            // 设置上线状态
            final WXType.WXOnlineState state = account.getOnlineState();

            if (state != WXType.WXOnlineState.online) {
                final WXType.WXOnlineState reportState;
                if (state == WXType.WXOnlineState.offline) {
                    reportState = WXType.WXOnlineState.online;
                    account.setOnlineState(reportState);
                } else
                    reportState = state;

                ImApiClient.getInstance().setOnlineState(account,
                        reportState
                        , 10);
            }
        }

        // 例行同步会话消息会话状态
        ImApiClient.getInstance().syncSessions(account, null
                , 10);
        // startTime is captured before the session-list request so that both outcomes report its
        // duration. Either outcome continues to requestOfflineMsgs, so the offline fetch starts
        // whether or not the session list succeeded.
        final long startTime = SystemClock.elapsedRealtime();
        // 获取会话列表
        ImApiClient.getInstance().getSessionList(account, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {

                        // Success and error are reported under the same event id and differ only
                        // in the boolean flag and the "1" or "0" field.
                        UTWrapper.trackPage("Page_SessionList", 65116, false, null, "1"
                                , String.valueOf(SystemClock.elapsedRealtime() - startTime), null);

                        requestOfflineMsgs();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        UTWrapper.trackPage("Page_SessionList", 65116, true, null, "0"
                                , String.valueOf(SystemClock.elapsedRealtime() - startTime), null);

                        requestOfflineMsgs();
                    }
                }
                , 10
        );

        // Session groups are synced only when IMChannel.acknowledge() returns 1.
        if (IMChannel.acknowledge() == 1) {
            ImApiClient.getInstance().syncSessionGroups(account);
        }
    }

    private void requestOfflineMsgs() {
        // Reset on every call, so after a reconnect the reported offline duration counts from the
        // latest request.
        loginStartTime = SystemClock.elapsedRealtime();
        ImApiClient.getInstance().fetchOfflineMessages(account, new IWxCallback()

        {
            @Override
            public void onSuccess(Object... result) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errCode, String description) {
                // On failure every P2P and public callback receives an empty map with the flag
                // true, so listeners waiting for offline data are still told that the fetch is
                // over. notifyOfflineFailed then reports the error code.
                for (IP2PMessageCallback callback : p2pCallbacks)
                    callback.onPushMessages(new HashMap<String, List<MessageItem>>(), true);
                for (IPublicMessageCallback callback : publicCallbacks)
                    callback.onPushPublicMessages(new HashMap<String, List<MessageItem>>(), true);
                // Any exception from notifyOfflineFailed is logged here instead of being thrown
                // back into the ImApiClient callback.
                try {
                    notifyOfflineFailed(errCode);
                } catch (Exception e) {
                    CrashReporter.error("WxException", e.getMessage(), e);
                }
            }
        }

                , 0L, 50, 10);
    }

    // 登录失败回调
    @Override
    public void loginFail(String s_uid, int reason, String domain
            , String s_portrait, String logininfo_address) {
        CrashReporter.debug(TAG, "loginFail, uid=" + s_uid + " errcode=" + reason);
        AlarmReceiver.thing();
        // Stored auth and session info are cleared only for the listed reason codes, and only when
        // the password type is neither password nor auth. For any other reason or password type
        // they are kept.
        if ((reason == 1
                || reason == 2
                || reason == 35
                || reason == 37
                || reason == 3
                || reason == 254
                || reason == 38
                || reason == 32
                || reason == -3
                || reason == 128)
                && account.getSession().getPwdType() != WXType.WXPwdType.password
                && account.getSession().getPwdType() != WXType.WXPwdType.auth) {
            account.getSession().setAuthInfo(null);
            account.getSession().setSessionInfo(null);
        }

        // Each callback gets the version notification before onFail. After all callbacks have run,
        // the account is logged out through ImApiClient and the reason is passed to
        // DegradeStrategyMgr.
        for (ILoginCallback callback : loginCallbacks) {
            callback.onVersionNotify(s_portrait, logininfo_address);
            callback.onFail(reason);
            CrashReporter.debug(TAG, "loginFail, " + callback + " is notified.");
        }
        ImApiClient.getInstance().logout(account);
        TbsStatistics.track("WxLogin_INFO", "loginFail errcode=" + reason);

        DegradeStrategyMgr.This().This(reason);
    }

    // 账号被踢回调
    @Override
    public void logonKickedOff(byte type, String reason, String remark) {
        CrashReporter.debug(TAG, "logonKickedOff, type=" + type + " remark=" + remark);
        // Kick-off details go to every login callback as received. This path calls neither logout
        // nor releaseHandler.
        for (ILoginCallback callback : loginCallbacks) {
            callback.onForceDisconnect(type, reason, remark);
            CrashReporter.debug(TAG, "logonKickedOff, " + callback);
        }
    }

    public void addLoginCallback(ILoginCallback callback) {
        CrashReporter.debug(TAG, "addLoginNotify " + callback);
        // Duplicate registrations collapse into one entry because the field is a Set.
        loginCallbacks.add(callback);
    }

    public void addTribeCallback(ITribeMessageCallback callback) {
        tribeCallbacks.add(callback);
    }

    public void addRoomCallback(IRoomMessageCallback callback) {
        roomCallbacks.add(callback);
    }

    public void addContactCallback(IContactCallback callback) {
        contactCallbacks.add(callback);
    }

    /**
     * 添加消息的回调
     *
     * @param callback
     */
    public void addP2PCallback(IP2PMessageCallback callback) {
        CrashReporter.debug(TAG, "addMessageCallback " + callback);
        // Registered P2P callbacks receive both immediate and delayed pushes, and their presence
        // decides whether onPushMessage and onPushMessages deliver immediately when the timeout is
        // zero.
        p2pCallbacks.add(callback);
    }

    public void addTradeCallback(ITradeInfoCallback callback) {
        tradeCallbacks.add(callback);
    }

    public void addReadedCallback(IMessgaeReadedCallback callback) {
        readedCallbacks.add(callback);
    }

    public void addPluginCallback(IPluginCallback callback) {
        pluginCallbacks.add(callback);
    }

    @Override
    public void reconnLoginSuccess() {
        CrashReporter.debug(TAG, "reconnLoginSuccess.");
        // Mirrors loginSuccess, but each callback gets only onReLoginSuccess. requestSessionList
        // then runs again, so the online state, sessions and offline messages are fetched anew
        // after each reconnect.
        AlarmReceiver.thing();
        for (ILoginCallback callback : loginCallbacks) {
            callback.onReLoginSuccess();
            CrashReporter.debug(TAG, "reconnLoginSuccess. " + callback + " is notified.");
        }

        requestSessionList();
    }

    @Override
    public void doLogining() {
        CrashReporter.debug(TAG, "doLogining.");
        // The login-in-progress path calls AlarmReceiver.This(), while the success and failure
        // paths call AlarmReceiver.thing().
        AlarmReceiver.This();
        for (ILoginCallback callback : loginCallbacks) {
            callback.onLogining();
            CrashReporter.debug(TAG, "doLogining, " + callback + " is notified.");
        }
    }

    @Override
    public void logout() {
        CrashReporter.debug(TAG, "logout notifyed.");

        for (ILoginCallback callback : loginCallbacks) {
            callback.onLogout();
            CrashReporter.debug(TAG, "logout " + callback + " is notified.");
        }

        // The handler is released after the callbacks, so a check already running can still
        // finish, but posted checks are dropped with the looper.
        releaseHandler();
    }

    @Override
    public boolean onPushMessages(Map msgs, int msgCollectionType, String uuid, boolean dingdong) {
        // Returns false for a null or empty map or an empty uuid before anything else. After that
        // every path returns true, including a zero timeout with no P2P callbacks.
        boolean bHandled = true;

        if (msgs == null || msgs.isEmpty()
                || TextUtils.isEmpty(uuid))
            return !bHandled;

        if (IMChannel.This) {
            CrashReporter.debug(TAG, "onPushMessages offlineMsg uuid=" + uuid + " dingdong=" + dingdong + " appid="
                    + IMChannel.thing + " msgCollectionType=" + msgCollectionType);
        }

        if (TimeoutNegotiator.getTimeout() == 0) {
            if (p2pCallbacks != null && p2pCallbacks.size() > 0) {
                // Unlike onPushMessage, the incoming dingdong is kept here and only passed through
                // filterByOnline.
                IDispatchMsg dispatchMsg = new DispatchMsg();
                dispatchMsg.setMsgIdentify(uuid);
                broadcastNotified(dispatchMsg);
                for (IP2PMessageCallback callback : p2pCallbacks) {

                    // 此处需要deep clone
                    boolean handled = callback.onPushMessages(
                            new HashMap<String, List<MessageItem>>(msgs),
                            filterByOnline(dingdong));

                    bHandled = bHandled ? bHandled : handled;

                    CrashReporter.debug(TAG, "onPushMessages offlineMsg, IP2PMessageCallback "
                            + callback + " uuid:" + uuid
                            + " notified, dingdong=" + dingdong);
                }
                // Forced to true after the loop, so the callback results do not change what is
                // returned.
                bHandled = true;
            }
        } else {
            IDispatchMsg dispatchMsg = new DispatchMsg();
            // Offline batches store only the map, at index 0, which is what dispatchDelayedMsg
            // reads for P2P_Offline_Msg.
            dispatchMsg.setDispatchMsgType(IDispatchMsg.DispatchMsgType.P2P_Offline_Msg);
            dispatchMsg.setMsgIdentify(uuid);
            dispatchMsg.setTimeToNotify(TimeoutNegotiator.getTimeout() + System.currentTimeMillis());
            dispatchMsg.addParam(msgs);
            // When another instance already broadcast this id, the recorded id is consumed and the
            // map is delivered at once with false passed directly, without filterByOnline.
            if (isDispatching(dispatchMsg)) {
                if (IMChannel.This) {
                    CrashReporter.debug(TAG, "offlineMsg hasNotifyed uuid=" + uuid);
                }
                removeDispatchMsg(dispatchMsg);

                for (IP2PMessageCallback callback : p2pCallbacks) {

                    // 此处需要deep clone
                    boolean handled = callback.onPushMessages(
                            new HashMap<String, List<MessageItem>>(msgs), false);

                    bHandled = bHandled ? bHandled : handled;

                    CrashReporter.debug(TAG, "onPushMessages offlineMsg, IP2PMessageCallback "
                            + callback + " uuid:" + uuid
                            + " notified, dingdong=false");
                }
                bHandled = true;
            } else {
                if (IMChannel.This)
                    CrashReporter.debug(TAG, "addMsgToDispatchingQueue offlineMsg uuid=" + uuid + " timeOut=" + TimeoutNegotiator.getTimeout());
                // Queued and checked after the timeout; the method still returns true.
                addDispatchingMsg(dispatchMsg);
                scheduleTimeoutCheck(TimeoutNegotiator.getTimeout());
            }
        }

        CrashReporter.debug(TAG, "onPushMessages bHandled" + bHandled);
        return bHandled;
    }

    /**
     * 接收公共号私信
     */
    @Override
    public boolean onPushPublicMessage(String rxid, List<MessageItem> msgs
            , String uuid, boolean dingdong) {
        boolean bHandled = false;

        if (IMChannel.This)
            CrashReporter.debug(TAG, "onPushPublicMessage uuid=" + uuid + " dingdong=" + dingdong + " appid="
                    + IMChannel.thing);

        // For public messages the incoming flag, not the timeout, picks the path: with dingdong
        // true the batch is delivered now, and with it false the batch is held for delayed
        // dispatch.
        if (dingdong) {
            // The broadcast is sent only when public callbacks exist and the batch is non-empty.
            // The flag is passed to callbacks without filterByOnline.
            if (publicCallbacks.size() > 0 && msgs != null && msgs.size() > 0) {
                IDispatchMsg dispatchMsg = new DispatchMsg();
                dispatchMsg.setMsgIdentify(uuid);
                broadcastNotified(dispatchMsg);
            }

            for (IPublicMessageCallback callback : publicCallbacks) {

                // 此处需要deep clone
                boolean handled = callback.onPushPublicMessage(rxid, new ArrayList<MessageItem>(msgs), dingdong);

                bHandled = bHandled ? bHandled : handled;
            }

            CrashReporter.debug(TAG, "onPushPublicMessage, " + publicCallbacks + " is notified, dingdong=" + dingdong + ".");
        } else {
            // A null or empty batch on this path is neither delivered nor queued, and the method
            // returns false.
            if (msgs != null && msgs.size() > 0) {
                IDispatchMsg dispatchMsg = new DispatchMsg();
                dispatchMsg.setDispatchMsgType(IDispatchMsg.DispatchMsgType.PubPrivate_Online_Msg);
                dispatchMsg.setMsgIdentify(uuid);
                dispatchMsg.setTimeToNotify(TimeoutNegotiator.getTimeout() + System.currentTimeMillis());
                dispatchMsg.addParam(rxid);
                dispatchMsg.addParam(msgs);
                // An id already broadcast by another instance is delivered at once with the alert
                // off.
                if (isDispatching(dispatchMsg)) {
                    if (IMChannel.This) {
                        CrashReporter.debug(TAG, "hasNotifyed uuid=" + uuid);
                    }

                    for (IPublicMessageCallback callback : publicCallbacks) {
                        // 此处需要deep clone
                        boolean handled = callback.onPushPublicMessage(rxid, new ArrayList<MessageItem>(msgs), false);

                        bHandled = bHandled ? bHandled : handled;
                    }

                    CrashReporter.debug(TAG, "onPushPublicMessage, " + publicCallbacks + " is notified, dingdong=false.");
                } else {
                    if (IMChannel.This) {
                        CrashReporter.debug(TAG, "addMsgToDispatchingQueue pubMsg uuid=" + uuid + " timeOut="
                                + TimeoutNegotiator.getTimeout());
                    }

                    // Queued like the P2P online case, with rxid at index 0 and the list at index
                    // 1, and reported as handled.
                    addDispatchingMsg(dispatchMsg);
                    scheduleTimeoutCheck(TimeoutNegotiator.getTimeout());
                    bHandled = true;
                }
            }
        }

        return bHandled;
    }

    @Override
    public boolean onPushPublicMessages(Map msgs, String uuid, boolean dingdong) {
        // Starts true when IMChannel.thing is 2 or 3, so in those cases the method reports handled
        // even if no callback accepts. A null or empty map, or an empty uuid, returns false
        // regardless.
        boolean bHandled = (IMChannel.thing == 2 ||
                IMChannel.thing == 3);

        if (msgs == null || msgs.isEmpty()
                || TextUtils.isEmpty(uuid))
            return false;

        if (IMChannel.This)
            CrashReporter.debug(TAG, "onPushPublicMessages offlineMsg uuid=" + uuid + " dingdong=" + dingdong + " appid="
                    + IMChannel.thing);

        if (dingdong) {
            // The id is broadcast only when public callbacks exist; each callback receives its own
            // copy of the map.
            if (publicCallbacks.size() > 0) {
                IDispatchMsg dispatchMsg = new DispatchMsg();
                dispatchMsg.setMsgIdentify(uuid);
                broadcastNotified(dispatchMsg);
            }

            for (IPublicMessageCallback callback : publicCallbacks) {

                // 此处需要deep clone
                boolean handled = callback.onPushPublicMessages(
                        new HashMap<String, List<MessageItem>>(msgs), dingdong);

                bHandled = bHandled ? bHandled : handled;
            }

            CrashReporter.debug(TAG, "onPushPublicMessages offlineMsg, mPublicCallbacks "
                    + publicCallbacks + " uuid:" + uuid
                    + " notified, dingdong=" + dingdong);
        } else {
            // With the flag off, the offline public map is held under PubPrivate_Offline_Msg,
            // unless another instance has already broadcast its id.
            IDispatchMsg dispatchMsg = new DispatchMsg();
            dispatchMsg.setDispatchMsgType(IDispatchMsg.DispatchMsgType.PubPrivate_Offline_Msg);
            dispatchMsg.setMsgIdentify(uuid);
            dispatchMsg.setTimeToNotify(TimeoutNegotiator.getTimeout() + System.currentTimeMillis());
            dispatchMsg.addParam(msgs);
            if (isDispatching(dispatchMsg)) {
                if (IMChannel.This)
                    CrashReporter.debug(TAG, "offlinePubMsg hasNotifyed uuid=" + uuid);

                // Delivered at once with false when the id was already broadcast elsewhere;
                // otherwise the map is queued and bHandled keeps its initial value.
                for (IPublicMessageCallback callback : publicCallbacks) {

                    // 此处需要deep clone
                    boolean handled = callback
                            .onPushPublicMessages(
                                    new HashMap<String, List<MessageItem>>(msgs),
                                    false);

                    bHandled = bHandled ? bHandled : handled;
                }

                CrashReporter.debug(TAG, "onPushPublicMessages offlineMsg, mPublicCallbacks "
                        + publicCallbacks + " uuid:" + uuid
                        + " notified, dingdong=" + dingdong);
            } else {
                if (IMChannel.This) {
                    CrashReporter.debug(TAG, "addMsgToDispatchingQueue offlinePublicMsg uuid=" + uuid + " timeOut="
                            + TimeoutNegotiator.getTimeout());
                }

                addDispatchingMsg(dispatchMsg);
                scheduleTimeoutCheck(TimeoutNegotiator.getTimeout());
            }
        }

        CrashReporter.debug(TAG, "onPushPublicMessages bHandled" + bHandled);
        return bHandled;
    }

    public void addPublicCallback(IPublicMessageCallback callback) {
        publicCallbacks.add(callback);
    }

    @Override
    public void onMessageReadTimeNotify(ReadTimeItem oInfo) {
        // Null entries in the set are skipped rather than called.
        for (IMessgaeReadedCallback callback : readedCallbacks) {
            if (callback != null)
                callback.onReadTimesNotify(oInfo);
        }
    }

    @Override
    public void onMessageReadTimeRsp(List<ReadTimeItem> records, int nRet) {
        for (IMessgaeReadedCallback callback : readedCallbacks) {
            if (callback != null)
                callback.onReadTimesRsp(records, nRet);
        }
    }

    @Override
    public void onFinishPushOfflineMsg() {
        for (IMessgaeReadedCallback callback : readedCallbacks) {
            if (callback != null)
                callback.onFinishPushOfflineMsg();
        }
        // Duration since requestOfflineMsgs set loginStartTime. If the push finishes before that
        // method has ever run, loginStartTime is still 0 and the value is the time since boot.
        long delTime = SystemClock.elapsedRealtime() - loginStartTime;
        UTWrapper.trackPage("Page_SessionList", 65120, false, null, "1"
                , String.valueOf(delTime), null);
    }

    public void notifyOfflineFailed(int errCode) {
        // Tells the read-time callbacks that the offline push is over, just like a normal finish.
        // The report is then flagged as an error and carries the code as an argument.
        for (IMessgaeReadedCallback callback : readedCallbacks) {
            if (callback != null)
                callback.onFinishPushOfflineMsg();
        }
        long delTime = SystemClock.elapsedRealtime() - loginStartTime;
        Map<String, String> args = new HashMap<String, String>();
        args.put("code", String.valueOf(errCode));
        UTWrapper.trackPage("Page_SessionList", 65120, true, null, "0"
                , String.valueOf(delTime), args);
    }

    @Override
    public void onMessageReadTime(String peerId, int readTime) {
        for (IP2PMessageCallback callback : p2pCallbacks) {
            // Single read times go to P2P callbacks unchanged; the list variants below give each
            // callback its own list copy.
            callback.onReadTime(peerId, readTime);
        }
    }

    /**
     * 接收群或讨论组已读时间回调
     *
     * @param groupId
     * @param readTime
     */
    @Override
    public void onTribeMessageReadTime(long groupId, int readTime) {
        for (ITribeMessageCallback callback : tribeCallbacks) {
            callback.onTribeReadTime(groupId, readTime);
        }
    }

    @Override
    public void onMessageReadTimes(List<ReadTimeItem> peerIdAndReadtimes, boolean autoSet) {
        for (IP2PMessageCallback callback : p2pCallbacks) {
            // Each callback gets a fresh copy, so one callback cannot change the list the next one
            // sees.
            callback.onReadTimes(new ArrayList<ReadTimeItem>(peerIdAndReadtimes), autoSet);
        }
    }

    @Override
    public void onTribeMessageReadTimes(List<ReadTimeItem> peerIdAndReadtimes, boolean autoSet) {
        for (ITribeMessageCallback callback : tribeCallbacks) {
            callback.onTribeReadTimes(new ArrayList<ReadTimeItem>(peerIdAndReadtimes), autoSet);
        }
    }

    @Override
    public void onPubMessageReadTime(String uuid, int readTime) {
        for (IPublicMessageCallback callback : publicCallbacks) {
            callback.onPublicReadTime(uuid, readTime);
        }
    }

    @Override
    public void onPubMessageReadTimes(List<ReadTimeItem> ids, boolean autoSet) {
        for (IPublicMessageCallback callback : publicCallbacks) {
            callback.onPublicReadTimes(new ArrayList<ReadTimeItem>(ids), autoSet);
        }
    }

    // 添加一个消息
    private synchronized void addDispatchingMsg(IDispatchMsg msg) {
        if (msg == null)
            return;

        // The method is synchronized on this instance, but checkTimeoutMsgs and
        // handleReceiveBroadCast lock only the list. The list monitor is what keeps these three
        // consistent with each other. A null message is ignored.
        synchronized (dispatchingMsgs) {
            dispatchingMsgs.add(msg);
        }
    }

    // 往队列中添加一个消息
    private void putDispatchMsg(IDispatchMsg msg) {
        if (msg != null)
            dispatchingMsgMap.put(msg.getMsgIdentify(), msg);
    }

    // 在队列中删除一个消息
    private void removeDispatchMsg(IDispatchMsg msg) {
        if (msg != null)
            dispatchingMsgMap.remove(msg.getMsgIdentify());
    }

    // 驱动其他进程 通知消息收到
    private void broadcastNotified(IDispatchMsg msg) {
        if (msg != null) {
            if (IMChannel.This) {
                StringBuilder builder = new StringBuilder();
                builder.append("broadCastMsgNotifyed msgid=").append(
                        msg.getMsgIdentify());
                builder.append(" appid=").append(IMChannel.thing);
                CrashReporter.debug(TAG, builder.toString());
            }

            Intent broadcast = new Intent("com.alibaba.mobileim.action_broadcast_notifyed2");
            // The extras carry the message id and this instance's hashCode. Receivers, including
            // this instance's own broadcastReceiver, use the hash to tell their own broadcasts
            // apart.
            broadcast.putExtra("param_broadcast_msgid", msg.getMsgIdentify());
            broadcast.putExtra("param_sender_hash_code", hashCode());

            context.sendBroadcast(broadcast);
        }
    }

    /**
     * Readies the thread that checks delayed dispatches, once the account is logged in.
     */
    public void start() {
        // Creates the check thread only if none exists. scheduleTimeoutCheck repeats the same lazy
        // creation, so calling start() only moves thread creation earlier.
        if (handler == null) {
            handlerThread = new HandlerThread("dispatchTimeOutCheckThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    // 延时检测
    private void scheduleTimeoutCheck(long timeout) {

        if (handler == null) {
            handlerThread = new HandlerThread("dispatchTimeOutCheckThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        // Every call posts a new check, so several queued messages lead to several posted checks,
        // each of which scans the whole queue.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeoutMsgs();
            }
        }, timeout);
    }

    // 是否是在等待网络消息通知的消息
    private boolean isDispatching(IDispatchMsg msg) {
        if (msg == null)
            return false;

        // True only for ids recorded from another instance's broadcast through putDispatchMsg;
        // entries queued locally in dispatchingMsgs do not count.
        if (dispatchingMsgMap.containsKey(msg.getMsgIdentify()))
            return true;

        return false;
    }

    // 核對時間上的消息；队列非空且本次没有到期消息时才重新检测
    private void checkTimeoutMsgs() {
        boolean empty;
        synchronized (dispatchingMsgs) {
            empty = true;
            // empty starts false for a non-empty queue and turns true once any entry expires. With
            // entries A due at 1000 and B due at 5000, a check at 1000 dispatches A and does not
            // reschedule, and B waits for the check posted when it was queued.
            if (dispatchingMsgs.size() > 0) {
                empty = false;
            }

            IDispatchMsg msg;
            Iterator<IDispatchMsg> it = dispatchingMsgs.iterator();
            while (it.hasNext()) {
                msg = it.next();
                // Expiry uses wall-clock time, while the check itself was posted with a delay in
                // handler time.
                if (msg.getTimeToNotify() <= System.currentTimeMillis()) {
                    // 广播到所有进程
                    broadcastNotified(msg);
                    // 本进程中先分发再处理懒惰分发队列
                    dispatchDelayedMsg(msg, !isDispatching(msg));
                    // Clears any recorded id and drops the entry through the iterator, so nothing
                    // about this id remains in either structure.
                    removeDispatchMsg(msg);
                    it.remove();

                    empty = true;
                }
            }
        }

        if (!empty) {
            // The recheck uses the current timeout rather than the time left for any entry.
            scheduleTimeoutCheck(TimeoutNegotiator.getTimeout());
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatchDelayedMsg(IDispatchMsg targetMsg, boolean dingdong) {
        // Returns early on null. The p2pCallbacks check returns early for the public branches as
        // well.
        if (targetMsg == null || p2pCallbacks == null)
            return;

        // Parameter layout depends on the type: the online types hold rxid at index 0 and the list
        // at index 1, and the offline types hold the map at index 0.
        List<Object> params = targetMsg.getParamList();
        IDispatchMsg.DispatchMsgType msgType = targetMsg.getMsgType();
        if (msgType == IDispatchMsg.DispatchMsgType.P2P_Online_Msg) {
            for (IP2PMessageCallback callback : p2pCallbacks) {
                String rxid = (String) params.get(0);
                List<MessageItem> msgs = (List<MessageItem>) params.get(1);
                // P2P deliveries go through filterByOnline, while the public branches below pass
                // the flag as given.
                callback.onPushMessage(rxid, new ArrayList<MessageItem>(msgs), filterByOnline(dingdong));

                CrashReporter.debug(TAG, "dispatchDelayedMsg, " + callback + " notified. dingdong=" + dingdong);
            }
        } else if (msgType == IDispatchMsg.DispatchMsgType.P2P_Offline_Msg) {
            for (IP2PMessageCallback callback : p2pCallbacks) {
                callback.onPushMessages(new HashMap<String, List<MessageItem>>((Map<String, List<MessageItem>>) params.get(0)), filterByOnline(dingdong));
                CrashReporter.debug(TAG, "dispatchDelayedMsg offlineMsg, " + callback + " notified. dingdong=" + dingdong);
            }
        } else if (msgType == IDispatchMsg.DispatchMsgType.PubPrivate_Online_Msg) {
            String rxid = (String) params.get(0);
            List<MessageItem> msgs = (List<MessageItem>) params.get(1);
            for (IPublicMessageCallback callback : publicCallbacks) {
                callback.onPushPublicMessage(rxid, new ArrayList<MessageItem>(msgs), dingdong);
                CrashReporter.debug(TAG, "dispatchDelayedMsg publicMsg, " + publicCallbacks + " notified. dingdong=" + dingdong);
            }
        } else if (msgType == IDispatchMsg.DispatchMsgType.PubPrivate_Offline_Msg) {
            for (IPublicMessageCallback callback : publicCallbacks) {
                callback.onPushPublicMessages(new HashMap<String, List<MessageItem>>((Map<String, List<MessageItem>>) params.get(0)), dingdong);
                CrashReporter.debug(TAG, "dispatchDelayedMsg offlinePublicMsg, " + publicCallbacks + " notified. dingdong=" + dingdong);
            }
        } else {
            // An unknown type is ignored, except under IMChannel.This, where it throws.
            if (IMChannel.This)
                throw new RuntimeException("should deal with new msgType=" + msgType);
        }
    }

    private void handleReceiveBroadCast(Context context, Intent intent) {
        // Handles broadcasts from other senders: a message already queued here is delivered
        // without alert, and an id not queued yet is remembered for the later push.
        if (context == null || intent == null)
            return;

        // A missing extra reads as 0, and 0 is never treated as this instance, so such broadcasts
        // are processed.
        int hashCode = intent.getIntExtra(
                "param_sender_hash_code", 0);
        if (hashCode != 0 && hashCode == hashCode())
            return;

        String msgId = intent.getStringExtra("param_broadcast_msgid");
        if (TextUtils.isEmpty(msgId)) {
            CrashReporter.error(TAG, "handleReceiveBroadCast msgId is null");
            return;
        }

        IDispatchMsg msg = null;

        // The lookup and the removal happen under the list lock, so checkTimeoutMsgs cannot also
        // dispatch an entry taken here.
        synchronized (dispatchingMsgs) // 保证广播到来是一个原子动作
        {
            int i = 0;
            IDispatchMsg tmp = null;
            for (; i < dispatchingMsgs.size(); i++) {
                tmp = dispatchingMsgs.get(i);
                if (msgId.equals(tmp.getMsgIdentify())) {
                    msg = tmp;
                    dispatchingMsgs.remove(i);
                    break;
                }
            }
        }
        // A queued entry is delivered with the alert off because the sender already notified, and
        // any recorded id is cleared. If the id is not queued, it is stored so that onPushMessage
        // or onPushPublicMessage later finds it through isDispatching and skips the wait.
        if (msg != null) {
            dispatchDelayedMsg(msg, false);
            removeDispatchMsg(msg);
        } else {
            msg = new DispatchMsg();
            msg.setMsgIdentify(msgId);
            putDispatchMsg(msg);
        }
    }

    // 未开启提醒且在线时不提醒
    private boolean filterByOnline(boolean dingdong) {
        // With notify off and the account online, the result is false. With notify off and the
        // account offline, or with notify on, the incoming flag is returned unchanged.
        if (account.isNotify() || !account.isOnline())
            return dingdong;

        return false;
    }

    private boolean filterPlugin(NotifyPlugin plugin, boolean dingdong) {
        // Plugin id 2 goes through filterByOnline; every other id keeps the incoming flag.
        if (plugin.getPluginid() == 2)
            return filterByOnline(dingdong);
        return dingdong;
    }

    private boolean filterPlugins(List<NotifyPlugin> plugins, boolean dingdong) {
        // Once the flag is false it stays false, because each later call already receives false.
        // For an empty list the flag is returned unchanged. For plugins [1, 2] with notify off and
        // the account online, the result is false.
        for (NotifyPlugin plugin : plugins)
            dingdong &= filterPlugin(plugin, dingdong);
        return dingdong;
    }

    @Override
    public void onMsgFilter(long crUserId, String tid) {
        for (IP2PMessageCallback callback : p2pCallbacks) {
            callback.onMsgFilter(crUserId, tid);
        }
    }

    @Override
    public void onMsgSecurity(long crUserId, String tid, List<String> md5Array, int msgResId) {
        for (IP2PMessageCallback callback : p2pCallbacks) {
            callback.onMsgSecurity(crUserId, tid, md5Array, msgResId);
        }
    }

    // 订单状态变更
    @Override
    public void onOrderStatusChange(long accountUserId, String tid, int nStatus) {
        for (ITradeInfoCallback callback : tradeCallbacks) {
            // The raw status is mapped through WXType.WxOrderStatus.valueOf before it is passed
            // on.
            callback.onOrderStatusChange(accountUserId, tid, WXType.WxOrderStatus.valueOf(nStatus));
        }
    }

    @Override
    public boolean onPushSyncContactMsg(String uuid, MessageItem msg, boolean dingdong) {
        // The flag is passed without filterByOnline, and the method returns true whether or not
        // callbacks exist.
        for (IP2PMessageCallback callback : p2pCallbacks) {
            callback.onPushSyncContactMsg(uuid, msg, dingdong);
            CrashReporter.debug(TAG, "onPushSyncContactMsg, " + callback + " is notified, dingdong=true.");
        }

        return true;
    }

    @Override
    public void onNeedAuthCheck(long accountUserId, String msgTid,
                                String baseUrl) {
        for (IP2PMessageCallback callback : p2pCallbacks) {
            callback.onNeedAuthCheck(accountUserId, msgTid, baseUrl);
        }
    }

    // 修改更新数据
    @Override
    public void onUpdateData(String uid, String appKey, String domain, String json) {
        CrashReporter.debug(TAG, "onUpdateData:" + domain);
        // An update with an empty uid is dropped before the domain is even checked.
        if (TextUtils.isEmpty(uid))
            return;
        // json格式： { "id": ..., "secret": ... }
        if ("renewal_session".equals(domain)) {
            CrashReporter.info(TAG, "onUpdateData");
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
                // Both fields are read before anything is stored. If either is missing, getString
                // throws, and neither value is written.
                String sessionId = obj.getString("id");
                String secret = obj.getString("secret");
                // Keys are prefixed with appKey, so each app key keeps its own session id and
                // secret.
                PrefStore.putString(appKey + "_sessionId", sessionId);
                PrefStore.putString(appKey + "_secret", secret);
            } catch (JSONException e) {
               CrashReporter.warn(TAG, e);
            }

        } else {
            if ("track".equals(domain)) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String name = obj.optString("name");
                    // Only track events named "login" are reported; other names are ignored.
                    if ("login".equals(name)) {
                        int comsume = obj.optInt("comsume");
                        int result = obj.optInt("result");

                        Map<String, String> args = new HashMap<String, String>();

                        // The whole report is sent only when a steps array is present. Each step
                        // is stored as name mapped to result and consume, and a repeated step name
                        // keeps the last one.
                        JSONArray steps = obj.optJSONArray("steps");
                        if (steps != null) {
                            JSONObject jo = null;
                            Map<String, Integer[]> map = new HashMap<String, Integer[]>();
                            String stepName = null;
                            int stepComsume = 0;
                            for (int i = 0; i < steps.length(); i++) {
                                jo = steps.optJSONObject(i);
                                if (jo != null) {
                                    stepName = jo.optString("name");
                                    stepComsume = jo.optInt("comsume");
                                    map.put(stepName, new Integer[]{jo.optInt("result"), stepComsume});
                                }
                            }
                            if (map.size() > 0) {
                                Set<Map.Entry<String, Integer[]>> mapSet = map.entrySet();
                                String key;
                                Integer[] value;
                                for (Map.Entry<String, Integer[]> entry : mapSet) {
                                    key = entry.getKey();
                                    value = entry.getValue();
                                    // Six known step names map to report fields; each gives a
                                    // duration and a status of "1" for result 0 or "2" otherwise.
                                    // A step {"name":"allot","result":0,"comsume":120} yields
                                    // allot=120 and allotStatus=1. Unknown names are skipped.
                                    if ("allot_dns".equals(key)) {
                                        args.put("dns", String.valueOf(value[1]));
                                        if (value[0] == 0) {
                                            args.put("dnsStatus", "1");
                                        } else {
                                            args.put("dnsStatus", "2");
                                        }

                                    } else if ("allot".equals(key)) {
                                        args.put("allot", String.valueOf(value[1]));
                                        if (value[0] == 0) {
                                            args.put("allotStatus", "1");
                                        } else {
                                            args.put("allotStatus", "2");
                                        }
                                    } else if ("connect2ims".equals(key)) {
                                        args.put("ct", String.valueOf(value[1]));
                                        if (value[0] == 0) {
                                            args.put("ctStatus", "1");
                                        } else {
                                            args.put("ctStatus", "2");
                                        }
                                    } else if ("exchangekey".equals(key)) {
                                        args.put("cv", String.valueOf(value[1]));
                                        if (value[0] == 0) {
                                            args.put("cvStatus", "1");
                                        } else {
                                            args.put("cvStatus", "2");
                                        }
                                    } else if ("loginstep".equals(key)) {
                                        args.put("login", String.valueOf(value[1]));
                                        if (value[0] == 0) {
                                            args.put("loginStatus", "1");
                                        } else {
                                            args.put("loginStatus", "2");
                                        }
                                    } else if ("renewal".equals(key)) {
                                        args.put("renewal", String.valueOf(value[1]));
                                        if (value[0] == 0) {
                                            args.put("renewalStatus", "1");
                                        } else {
                                            args.put("renewalStatus", "2");
                                        }
                                    }
                                }

                            }
                            CrashReporter.debug("onUpdateData", args.toString());
                            // An overall result of 0 is reported as success; any other value is
                            // reported as an error, with the result and the total consume
                            // attached.
                            if (result == 0) {
                                UTWrapper.trackPage("Page_Login", 65101, false, "1", String.valueOf(result)
                                        , String.valueOf(comsume), args);
                            } else {
                                UTWrapper.trackPage("Page_Login", 65101, true, "0", String.valueOf(result)
                                        , String.valueOf(comsume), args);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Malformed tracking JSON is dropped after printing the stack trace; nothing
                    // is reported.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 来自服务器的系统通知
     *
     * @param what bundle 的param由what来确定
     * @param bundle use String type get data from bundle
     */
    @Override
    public void onNtfEsSysMsg(int what, Bundle bundle) {
        // A null bundle is logged and ignored for every value of what.
        if (bundle == null) {
            CrashReporter.error(TAG, "onNtfEsSysMsg bundle is null");
            return;
        }
        //0.客户端服务状态通知
        if (what == 0) {
            String onService = bundle.getString("onService");
            String timestamp = bundle.getString("timestamp");
            // Both values must be non-empty, even for a status that later skips the timestamp
            // check.
            if (TextUtils.isEmpty(onService) || TextUtils.isEmpty(timestamp)) {
                CrashReporter.error(TAG, "onNtfEsSysMsg bundle value err onService=" + onService + " timestamp=" + timestamp);
                return;
            }
            try {
                // Byte.valueOf accepts only -128 to 127, so a value such as "300" or non-numeric
                // text throws NumberFormatException. That exception is caught below and the notice
                // is dropped without a log.
                byte eStatus = Byte.valueOf(onService).byteValue();
                // The TYPE_FIFTEEN status skips the ordering check and does not move
                // eServiceTimeStamp. Any other status needs a strictly newer timestamp: with 500
                // stored, 480 or 500 is dropped and 520 is accepted and stored.
                if (eStatus != TcmsConstants.ByteFlags.TYPE_FIFTEEN) {
                    long tmp = Long.valueOf(timestamp).longValue();
                    if (tmp <= eServiceTimeStamp) {
                        CrashReporter.warn(TAG, "eServiceStatusTimeStamp=" + eServiceTimeStamp + " newTimeStamp=" + tmp);
                        return;
                    }
                    eServiceTimeStamp = tmp;
                }

                for (ILoginCallback callback : loginCallbacks) {
                    if (callback != null) {
                        callback.onEServiceStatusUpdate(eStatus);
                        CrashReporter.debug(TAG, "onEServiceStatusUpdate " + callback + " is notified.");
                    }
                }
            } catch (NumberFormatException e) {
                return;
            }
        } else if (what == 2) {
            // 会话账号变化通知
            String tid = bundle.getString("toId");

            // Type 2 needs a non-empty toId; any other value of what is ignored.
            if (TextUtils.isEmpty(tid)) {
                CrashReporter.error(TAG, "onNtfEsSysMsg bundle value err toId is empty");
                return;
            } else {
                for (IP2PMessageCallback callback : p2pCallbacks) {
                    if (callback != null) {
                        callback.onConversationAccountChanged(tid);
                    }
                }
            }
        }
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public Map<String, List<String>> getSessionGroups() {
        return sessionGroups;
    }

    @Override
    public void onNtfGroupOperate(int cmdType, List<UserChggroup> groups, long groupVersion) {
        // Group changes go to the contact callbacks unchanged, together with the group version.
        for (IContactCallback callback : contactCallbacks) {
            callback.onGroupInfoChanged(cmdType, groups, groupVersion);
        }
    }

    @Override
    public boolean onOtherTribeMsg(String cs_id, String ncs_id, int oType, int nType, String uuid, boolean dingdong) {
        for (ITribeMessageCallback callback : tribeCallbacks) {
            // The uuid is passed through and the flag is filtered. The return value reflects only
            // whether tribe callbacks exist.
            callback.onOtherTribeMsg(cs_id, ncs_id, oType, nType, uuid, filterByOnline(dingdong));
        }
        return tribeCallbacks.size() > 0;
    }

    @Override
    public void onMsgReallyReaded(List<IMsg> curLatestRemoteMsgs, String account) {
        for (IP2PMessageCallback callback : p2pCallbacks) {
            // Passed to every P2P callback as received; the account string parameter shadows the
            // field of the same name inside this method.
            callback.onMsgReallyReaded(curLatestRemoteMsgs, account);
            CrashReporter.debug(TAG, "onMsgReallyReaded, " + callback);
        }
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleReceiveBroadCast(context, intent);
        }
    };

    /**
     * Latest accepted service-status timestamp. It starts at 0, so the first status that is not
     * TYPE_FIFTEEN must carry a timestamp greater than 0.
     */
    private long eServiceTimeStamp = 0;

}
