package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConversationServiceImpl implements IYWConversationService {
    private static final String TAG = ConversationServiceImpl.class.getSimpleName();
    private LoginAccount loginAccount;
    private Set<IYWPushListener> pushListeners = new HashSet<IYWPushListener>();
    private Set<IYWP2PPushListener> p2pPushListeners = new HashSet<IYWP2PPushListener>();
    private Set<IYWTribePushListener> tribePushListeners = new HashSet<IYWTribePushListener>();
    private Set<IYWConversationListener> conversationListeners = new HashSet<IYWConversationListener>();
    private Set<IYWConversationUnreadChangeListener> unreadChangeListeners = new HashSet<IYWConversationUnreadChangeListener>();
    private Map<String, Integer> groupIdCache = new HashMap<String, Integer>();
    private ConversationFactory conversationCreater = new ConversationFactory() {

        private void checkLogin() {
            if (loginAccount == null && IMChannel.This) {
                throw new java.lang.IllegalStateException("创建会话必须先调用登录");
            }
        }

        @Override
        public Conversation createConversation(String userId) {
            checkLogin();
            Conversation conversation = createConversationIfNotExist(
                    loginAccount.getPrefix() + userId,
                    YWConversationType.P2P);
            return conversation;
        }

        @Override
        public Conversation createConversation(IYWContact ywContact) {
            Conversation conversation = null;
            checkLogin();
            if (ywContact instanceof YWAppContactImpl) {
                YWAppContactImpl impl = (YWAppContactImpl) ywContact;
                if (!TextUtils.isEmpty(impl.getPrefix())) {
                    conversation = createConversationIfNotExist(impl.getPrefix() + impl.getUserId(), YWConversationType.P2P);
                } else {
                    String prefix = AccountInfoTools.getPrefixByAppKey(impl.getAppKey());
                    if (!TextUtils.isEmpty(prefix)) {
                        conversation = createConversationIfNotExist(prefix + impl.getUserId(), YWConversationType.P2P);
                        impl.setPrefix(prefix);
                    } else {
                        CrashReporter.e(TAG, "appKey错误，请仔细检查appKey");
                    }

                }
            } else {
                conversation = createConversationIfNotExist(
                        loginAccount.getPrefix() + ywContact.getUserId(),
                        YWConversationType.P2P);
            }
            return conversation;
        }

        @Override
        public Conversation createConversation(long tribeId) {
            checkLogin();
            Conversation conversation = createConversationIfNotExist(
                    "tribe" + tribeId,
                    YWConversationType.Tribe);
            return conversation;
        }

        @Override
        public Conversation createConversation(final EServiceContact eServiceContact) {
            int groupId = eServiceContact.groupId;
            final String userId = eServiceContact.userId;
            if (TextUtils.isEmpty(userId)) {
                CrashReporter.e("YWConversationManagerImpl", "eServiceSetting userId is empty!");
                return null;
            } else {
                if (groupId > 0) {
                    final String cacheKey = loginAccount.getLid() + "---" + userId;
                    Integer cacheGroupId = groupIdCache.get(cacheKey);
                    if (cacheGroupId == null || (cacheGroupId != null && cacheGroupId != groupId)) {
                        StringBuilder sb = new StringBuilder(WxImNetwork.getRealCidUrl());
                        sb.append("fromId=")
                                .append(URLEncoder.encode(loginAccount.getLid()));
                        sb.append("&toId=").append(URLEncoder.encode("cntaobao" + userId));
                        sb.append("&groupId=").append(groupId);
                        WxImNetwork.getInstance().request(sb.toString(), null, new IWxCallback() {

                            @Override
                            public void onSuccess(Object... result) {
                                CrashReporter.e("YWConversationManagerImpl", result == null ? null : result.toString());
                                groupIdCache.put(cacheKey, groupId);
                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onError(int code, String info) {
                                CrashReporter.e("YWConversationManagerImpl", "onError:" + info);
                            }
                        });

                    }
                }

                checkLogin();

                Conversation conversation = createConversationIfNotExist(
                        AccountUtils.addHupanPrefix(userId),
                        YWConversationType.P2P);
                return conversation;
            }
        }

        @Override
        public Conversation createConversation(String conversationId, YWConversationType conversationType) {
            Conversation conversation = createConversationIfNotExist(conversationId,
                    conversationType);
            return conversation;
        }

    };

    public synchronized void setAccount(LoginAccount loginAccount) {
        this.loginAccount = loginAccount;
        if (loginAccount != null) {
            IConversationManager conversationManager = loginAccount.getConversationManager();
            for (IYWPushListener listener : pushListeners) {
                conversationManager.addConversationListener(listener);
            }
            for (IYWP2PPushListener listener : p2pPushListeners) {
                conversationManager.addP2PPushListener(listener);
            }
            for (IYWTribePushListener listener : tribePushListeners) {
                conversationManager.addTribePushListener(listener);
            }
            for (IYWConversationListener listener : conversationListeners) {
                conversationManager.addListener(listener);
            }
            for (IYWConversationUnreadChangeListener listener : unreadChangeListeners) {
                conversationManager.addTotalUnreadChangeListener(listener);
            }
        }
    }

    public void detachListeners() {
        if (loginAccount != null) {
            IConversationManager conversationManager = loginAccount.getConversationManager();
            for (IYWPushListener listener : pushListeners) {
                conversationManager.removeConversationListener(listener);
            }
            for (IYWP2PPushListener listener : p2pPushListeners) {
                conversationManager.removeP2PPushListener(listener);
            }
            for (IYWTribePushListener listener : tribePushListeners) {
                conversationManager.removeTribePushListener(listener);
            }
            for (IYWConversationListener listener : conversationListeners) {
                conversationManager.removeListener(listener);
            }
            for (IYWConversationUnreadChangeListener listener : unreadChangeListeners) {
                conversationManager.removeTotalUnreadChangeListener(listener);
            }
        }
    }

    @Override
    public void addPushListener(IYWPushListener pushLisener) {
        if (pushLisener != null) {
            CrashReporter.i(TAG, "addPushListener");
            if (loginAccount != null) {
                loginAccount.getConversationManager().addConversationListener(pushLisener);
            }
            pushListeners.add(pushLisener);
        }
    }

    @Override
    public void removePushListener(IYWPushListener pushLisener) {
        if (pushLisener != null) {
            if (loginAccount != null) {
                loginAccount.getConversationManager().removeConversationListener(pushLisener);
            }
            CrashReporter.i(TAG, "removePushListener listener=" + pushLisener);
            pushListeners.remove(pushLisener);
            CrashReporter.i(TAG, "removePushListener after remove listener size=" + pushListeners.size());
        }
    }

    @Override
    public void addP2PPushListener(IYWP2PPushListener p2pPushListener) {
        if (p2pPushListener != null) {
            if (loginAccount != null) {
                loginAccount.getConversationManager().addP2PPushListener(p2pPushListener);
            }
            p2pPushListeners.add(p2pPushListener);
            CrashReporter.i(TAG, "addP2PPushListener listener=" + p2pPushListener);
            CrashReporter.i(TAG, "addP2PPushListener after add listener size=" + p2pPushListeners.size());
        }
    }

    @Override
    public void removeP2PPushListener(IYWP2PPushListener p2pPushListener) {
        if (p2pPushListener != null) {
            CrashReporter.i(TAG, "removeP2PPushListener");
            if (loginAccount != null) {
                loginAccount.getConversationManager().removeP2PPushListener(p2pPushListener);
            }
            p2pPushListeners.remove(p2pPushListener);
        }
    }

    @Override
    public void addTribePushListener(IYWTribePushListener tribePushListener) {
        if (tribePushListener != null) {
            CrashReporter.i(TAG, "addTribePushListener");
            if (loginAccount != null) {
                loginAccount.getConversationManager().addTribePushListener(tribePushListener);
            }
            tribePushListeners.add(tribePushListener);
        }
    }

    @Override
    public void removeTribePushListener(IYWTribePushListener tribePushListener) {
        if (tribePushListener != null) {
            CrashReporter.i(TAG, "removeTribePushListener");
            if (loginAccount != null) {
                loginAccount.getConversationManager().removeTribePushListener(tribePushListener);
            }
            tribePushListeners.remove(tribePushListener);
        }
    }

    @Override
    public List<Conversation> getConversationList() {
        return (loginAccount != null) ? loginAccount.getConversationManager().getConversationList() : null;
    }

    @Override
    public void deleteConversation(Conversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "deleteConversation 方法必须在UI线程调用");
        }
        if (conversation != null) {
            CrashReporter.i(TAG, "deleteConversation");
            markReaded(conversation);
            if (loginAccount != null) {
                loginAccount.getConversationManager().removeConversation(conversation);
            }
        }
    }

    @Override
    public void deleteAllConversation() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "deleteAllConversation 方法必须在UI线程调用");
        }
        CrashReporter.i(TAG, "deleteAllConversation");
        markAllReaded();
        if (loginAccount != null) {
            loginAccount.getConversationManager().removeAllConversation();
        }
    }

    @Override
    public int getAllUnreadCount() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "getAllUnreadCount 方法必须在UI线程调用");
        }
        return (loginAccount != null) ? loginAccount.getConversationManager().getTotalUnreadMsgCount() : 0;
    }

    @Override
    public void addConversationListener(IYWConversationListener ywConversationListener) {
        if (ywConversationListener != null) {
            CrashReporter.i(TAG, "addConversationListener");
            if (loginAccount != null) {
                loginAccount.getConversationManager().addListener(ywConversationListener);
            }
            conversationListeners.add(ywConversationListener);
        }
    }


    @Override
    public void removeConversationListener(IYWConversationListener ywConversationListener) {
        if (ywConversationListener != null) {
            CrashReporter.i(TAG, "removeConversationListener");
            if (loginAccount != null) {
                loginAccount.getConversationManager().removeListener(ywConversationListener);
            }
            conversationListeners.remove(ywConversationListener);
        }
    }

    @Override
    public Conversation getConversation(String userId) {
        return getConversationByUserId(userId);
    }

    /**
     * 创建一个非持久化的会话
     */
    public Conversation createConversationIfNotExist(String userId,
                                                     YWConversationType conversationType) {
        Conversation conversation = null;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "createConversationIfNotExist 方法必须在UI线程调用");
        }
        if (!TextUtils.isEmpty(userId)) {
            CrashReporter.i(TAG, "createConversationIfNotExist");
            if (loginAccount != null) {
                String targetId = userId;
                if (AccountUtils.needsTransform(userId)) {
                    targetId = AccountUtils.transformId(userId);
                }
                conversation = loginAccount.getConversationManager().createTempConversation(targetId, conversationType.getValue());
            }
        }
        return conversation;
    }

    @Override
    public void setTopConversation(Conversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "setTopConversation 方法必须在UI线程调用");
        }
        if (conversation != null && loginAccount != null) {
            loginAccount.getConversationManager().setTop(conversation, true, null);
        }
    }

    @Override
    public void removeTopConversation(Conversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "removeTopConversation 方法必须在UI线程调用");
        }
        if (conversation != null && loginAccount != null) {
            loginAccount.getConversationManager().setTop(conversation, false, null);
        }
    }

    @Override
    public void markAllReaded() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "markAllReaded 方法必须在UI线程调用");
        }
        CrashReporter.i(TAG, "markAllReaded");
        if (loginAccount != null) {
            loginAccount.getConversationManager().markAllReaded();
        }
    }

    @Override
    public void markReaded(Conversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "markReaded 方法必须在UI线程调用");
        }
        if (conversation != null) {
            CrashReporter.i(TAG, "markReaded");
            if (loginAccount != null) {
                loginAccount.getConversationManager().markAllRead(conversation);
            }
        }
    }



    /**
     * 获取会话
     * @return 会话
     */
    @Override
    public Conversation getConversation(final EServiceContact eServiceContact) {
        if (eServiceContact == null) {
            CrashReporter.e("YWConversationManagerImpl", "eServiceSetting is null!");
            return null;
        } else {
            int groupId = eServiceContact.groupId;
            final String userId = eServiceContact.userId;
            if (TextUtils.isEmpty(userId)) {
                CrashReporter.e("YWConversationManagerImpl", "eServiceSetting userId is empty!");
                return null;
            } else {
                if(groupId > 0){
                    final String cacheKey = loginAccount.getLid() + "---"+userId;
                    Integer cacheGroupId = groupIdCache.get(cacheKey);
                    if(cacheGroupId == null || (cacheGroupId != null && cacheGroupId != groupId)) {
                        StringBuilder sb = new StringBuilder(WxImNetwork.getRealCidUrl());
                        sb.append("fromId=")
                                .append(URLEncoder.encode(loginAccount.getLid().replace(loginAccount.getPrefix(), "cntaobao")));
                        sb.append("&toId=").append(URLEncoder.encode("cntaobao"+userId));
                        sb.append("&groupid=").append(groupId);

                        WxImNetwork.getInstance().request(sb.toString(), null, new IWxCallback() {

                            @Override
                            public void onSuccess(Object... result) {
                                CrashReporter.e("YWConversationManagerImpl", result == null ? null : result.toString());
                                groupIdCache.put(cacheKey, groupId);
                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onError(int code, String info) {
                                CrashReporter.e("YWConversationManagerImpl", "onError:" + info);
                            }
                        });
                    }
                }
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new WXRuntimeException(
                            "getConversation 方法必须在UI线程调用");
                }
                Conversation conversation = null;
                if (TextUtils.isEmpty(userId)) {
                    return null;
                }
                CrashReporter.d(TAG, "getConversationByUserId prefix="
                        + loginAccount.getPrefix());
                if (loginAccount != null) {
                    conversation = loginAccount.getConversationManager().getConversation(
                            AccountUtils.addHupanPrefix(userId));
                }
                return conversation;
            }
        }
    }

    @Override
    public ConversationFactory getConversationCreater() {
        return conversationCreater;
    }

    /**
     * @deprecated 建议调用<code>getConversationByConversationId</code>
     */
    @Override
    @Deprecated
    public Conversation getConversationById(String id) {
        return getConversationByConversationId(id);
    }

    /**
     * 获取自定义会话 不存在返回null
     *
     * @return 会话实体
     */
    @Override
    public Conversation getCustomConversation(String id) {
        String conversationId = "custom" + id;
        Conversation conversation = getConversationByConversationId(conversationId);
        return conversation;
    }

    @Override
    public Conversation getConversation(long tribeId) {
        String conversationId = "tribe" + tribeId;
        Conversation conversation = getConversationByConversationId(conversationId);
        return conversation;
    }

    @Override
    public Conversation getTribeConversation(long tribeId) {
        String conversationId = "tribe" + tribeId;
        Conversation conversation = getConversationByConversationId(conversationId);
        return conversation;
    }

    /**
     * 根据用户名获取会话
     *
     * @param userId ：会话标识，请注意，与appKey相同的账号是同一个会话，与appKey不同的账号是不同会话
     */
    @Override
    public Conversation getConversationByUserId(String userId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "getConversation 方法必须在UI线程调用");
        }
        Conversation conversation = null;
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (loginAccount != null) {
            CrashReporter.d(TAG, "getConversationByUserId prefix="
                    + loginAccount.getPrefix());
        }
        if (loginAccount != null) {
            conversation = loginAccount.getConversationManager().getConversation(
                    loginAccount.getPrefix() + userId);
        }
        return conversation;
    }

    /**
     * 根据用户名获取会话
     *
     * @param userId ：会话标识，请注意，与appKey相同的账号是同一个会话，与appKey不同的账号是不同会话
     */
    @Override
    public Conversation getConversationByUserId(String userId, String appKey) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "getConversation 方法必须在UI线程调用");
        }
        Conversation conversation = null;
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String prefix = AccountInfoTools.getPrefixByAppKey(appKey);
        CrashReporter.d(TAG, "getConversationByUserId prefix="
                + prefix);
        if (loginAccount != null) {
            conversation = loginAccount.getConversationManager().getConversation(
                    prefix + userId);
        }
        return conversation;
    }

    /**
     * 根据会话id获取会话
     */
    @Override
    public Conversation getConversationByConversationId(String conversationId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "getConversation 方法必须在UI线程调用");
        }
        Conversation conversation = null;
        if (TextUtils.isEmpty(conversationId) || loginAccount == null) {
            return null;
        }
        conversation = loginAccount.getConversationManager().getConversation(
                conversationId);
        return conversation;
    }

    @Override
    public boolean updateOrCreateCustomConversation(ChatInfo topInfo) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "getConversation 方法必须在UI线程调用");
        }
        boolean result = false;
        if (TextUtils.isEmpty(topInfo.getConversationId()) || loginAccount == null) {
            return false;
        }
        result = loginAccount.getConversationManager().updateCustomConversation(topInfo);
        return result;
    }

    @Override
    public void syncRecentConversations(IWxCallback callback) {
        if (loginAccount != null) {
            loginAccount.getConversationManager().getRecentConversations(20, true, true, new ConversationResultCallback(callback, loginAccount));
        } else{
            if(callback != null){
                callback.onError(0, "np");
            }
        }
    }

    @Override
    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener unreadChangeListener) {
        if (unreadChangeListener != null) {
            CrashReporter.i(TAG, "addTotalUnreadChangeListener");
            if (loginAccount != null) {
                loginAccount.getConversationManager().addTotalUnreadChangeListener(unreadChangeListener);
            }
            unreadChangeListeners.add(unreadChangeListener);
        }
    }

    @Override
    public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener unreadChangeListener) {
        if (unreadChangeListener != null) {
            CrashReporter.i(TAG, "removeTotalUnreadChangeListener");
            if (loginAccount != null) {
                loginAccount.getConversationManager().removeTotalUnreadChangeListener(unreadChangeListener);
            }
            unreadChangeListeners.remove(unreadChangeListener);
        }
    }

    @Override
    public void getRecentConversations(int count, boolean getGroup, boolean getP2P, IWxCallback callback) {
        if(loginAccount != null) {
            loginAccount.getConversationManager().getRecentConversations(count,getGroup,getP2P, callback);
        }

    }

    @Override
    public void checkHasUnreadAtMsgs(final Context context,final Conversation conversation, final IWxCallback callback) {
        Handler queryAtMsgThread = MainHandlerProvider.getInstance().getMainHandler();
        Runnable queryAtMsgRunnable = null;
        try {
            queryAtMsgRunnable = new Runnable() {
                @Override
                public void run() {
                    String[] selectAux = new String[]{
                            "msgId", "senderId", "conversationId"
                    };
                    String whereAux = "direction = ? and readState = ? and conversationId = ?";
                    String[] whereAuxArgs = new String[]{
                            String.valueOf(1), String.valueOf(0), conversation.getConversationId()
                    };
                    String orderAux = "msgId desc";
                    Cursor cursorAux = DataBaseUtils.query(context, Constract.aux.This, loginAccount.getLid(), selectAux, whereAux, whereAuxArgs, orderAux);
                    Message unReadAtMessage = null;
                    if (cursorAux != null && cursorAux.moveToFirst()) {
                        long msgId = cursorAux.getLong(cursorAux.getColumnIndex("msgId"));
                        String conversationId = cursorAux.getString(cursorAux.getColumnIndex("conversationId"));
                        String senderId = cursorAux.getString(cursorAux.getColumnIndex("senderId"));
                        cursorAux.close();

                        String order = "messageId desc";
                        String[] selectArgs = new String[]{String.valueOf(msgId), senderId, conversationId, String.valueOf(0)};
                        Cursor cursor = DataBaseUtils.query(context, Constract.com3.This, loginAccount.getLid(),
                                null,
                                "messageId = ? and sendId = ? and conversationId = ? and deleted = ?"
                                , selectArgs,
                                order);
                        if (cursor != null && cursor.moveToFirst()) {
                            unReadAtMessage = new Message(cursor);
                        }
                        if(cursor != null){
                            cursor.close();
                        }

                        if(callback != null && unReadAtMessage != null) {
                            callback.onSuccess(unReadAtMessage);
                            CrashReporter.d(TAG, "unReadAtMessage:" + unReadAtMessage.getMsgId() + " " + unReadAtMessage.getContent());
                        }
                    } else {
                        if (cursorAux != null) {
                            cursorAux.close();
                        }
                        if(callback != null) {
                            callback.onError(0, "No Unread At Message!");
                        }
                    }
                }
            };
            queryAtMsgThread.post(queryAtMsgRunnable);
        } catch (Exception e) {
            CrashReporter.e(TAG, e.getMessage());
            queryAtMsgThread.removeCallbacks(queryAtMsgRunnable);
            if (callback != null) {
                callback.onError(0, "Error in query DB!");
            }
        }
    }

    @Override
    public void getAtMsgList(Context context,final List<Conversation> conversations,int timeInterval, IWxCallback callback) {
        CrashReporter.d(TAG, "----------------------执行网络请求查询@消息-----------------------");
        for(Conversation conversation : conversations){
            if(conversation.getConversationType() == YWConversationType.Tribe || conversation.getConversationType() == YWConversationType.HJTribe) {
                UnreadAtCheckCallback unreadAtCheckCallback = new UnreadAtCheckCallback(context,conversation,this,callback);
                conversation.getImConversation().loadAtMessages(timeInterval,unreadAtCheckCallback);
            }
        }
    }

    @Override
    public boolean updateOrCreateCustomViewConversation(ChatInfo topInfo) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException(
                    "getConversation 方法必须在UI线程调用");
        }
        boolean result = false;
        if (TextUtils.isEmpty(topInfo.getConversationId()) || loginAccount == null) {
            return false;
        }
        result = loginAccount.getConversationManager().updateCustomViewConversation(topInfo);
        return result;
    }

    @Override
    public Conversation getCustomConversationByConversationId(String id) {
        String conversationId = "custom" + id;
        Conversation conversation = getConversationByConversationId(conversationId);
        return conversation;
    }

    @Override
    public Conversation getCustomViewConversationByConversationId(String id) {
        String conversationId = "custom_view_conversation" + id;
        Conversation conversation = getConversationByConversationId(conversationId);
        return conversation;
    }
}
