package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The logged-in account's conversations, by conversation id. Messages pushed by the channel join
 * their conversation (created on first use), count as unread unless the account sent them, and are
 * handed to the push listeners on the main thread.
 */
public class ConversationManagerImpl implements IConversationManager, IP2PMessageCallback, ITribeMessageCallback, ILoginCallback {
    private final LoginAccount account;
    private final Context context;
    private final AccountContactManager contactManager;
    private final Map<String, BaseConversation> conversations = new LinkedHashMap<String, BaseConversation>();
    private final Set<IYWPushListener> pushListeners = new CopyOnWriteArraySet<IYWPushListener>();
    private final Set<IYWP2PPushListener> p2pPushListeners = new CopyOnWriteArraySet<IYWP2PPushListener>();
    private final Set<IYWTribePushListener> tribePushListeners = new CopyOnWriteArraySet<IYWTribePushListener>();
    private final Set<IYWConversationListener> listeners = new CopyOnWriteArraySet<IYWConversationListener>();
    private final Set<IYWConversationUnreadChangeListener> unreadChangeListeners = new CopyOnWriteArraySet<IYWConversationUnreadChangeListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private YWCloudManager cloudManager;
    private String accountName;

    private final IConversation.IConversationListListener listListener = new IConversation.IConversationListListener() {
        @Override
        public void onItemUpdated() {
            notifyListUpdated();
        }
    };

    public ConversationManagerImpl(LoginAccount account, Context context, AccountContactManager contactManager) {
        this.account = account;
        this.context = context;
        this.contactManager = contactManager;
    }

    public void setWxContext(YWCloudManager cloudManager) {
        this.cloudManager = cloudManager;
    }

    /**
     * Binds the list to an account name; another account starts from an empty list. The account's
     * stored conversations join it, each with its stored messages and its latest one.
     */
    public void setAccount(String accountName) {
        synchronized (conversations) {
            if (this.accountName != null && !this.accountName.equals(accountName)) {
                conversations.clear();
            }
            if (accountName != null && !accountName.equals(this.accountName)) {
                loadStoredConversations();
            }
            this.accountName = accountName;
        }
    }

    private void loadStoredConversations() {
        Cursor cursor = DataBaseUtils.query(context, ConversationsConstract.aux.This, account.getLid(), null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            ConversationModel model = new ConversationModel(cursor, account);
            if (!conversations.containsKey(model.getConversationId())) {
                BaseConversation conversation = newConversation(model);
                conversation.refreshLatestMessage(0, false, 0, 0);
                conversations.put(model.getConversationId(), conversation);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    // ---- listeners

    @Override
    public void addConversationListener(IYWPushListener listener) {
        if (listener != null) {
            pushListeners.add(listener);
        }
    }

    @Override
    public void removeConversationListener(IYWPushListener listener) {
        pushListeners.remove(listener);
    }

    @Override
    public void addP2PPushListener(IYWP2PPushListener listener) {
        if (listener != null) {
            p2pPushListeners.add(listener);
        }
    }

    @Override
    public void removeP2PPushListener(IYWP2PPushListener listener) {
        p2pPushListeners.remove(listener);
    }

    @Override
    public void addTribePushListener(IYWTribePushListener listener) {
        if (listener != null) {
            tribePushListeners.add(listener);
        }
    }

    @Override
    public void removeTribePushListener(IYWTribePushListener listener) {
        tribePushListeners.remove(listener);
    }

    @Override
    public void addListener(IYWConversationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(IYWConversationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        if (listener != null) {
            unreadChangeListeners.add(listener);
        }
    }

    @Override
    public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadChangeListeners.remove(listener);
    }

    @Override
    public Collection<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners() {
        return unreadChangeListeners;
    }

    // ---- the list

    /** Top conversations first (latest top first), then by latest message time, newest first. */
    @Override
    public List<Conversation> getConversationList() {
        List<BaseConversation> list;
        synchronized (conversations) {
            list = new ArrayList<BaseConversation>(conversations.values());
        }
        Collections.sort(list, new Comparator<BaseConversation>() {
            @Override
            public int compare(BaseConversation c1, BaseConversation c2) {
                long top1 = c1.conversationModel.getTop();
                long top2 = c2.conversationModel.getTop();
                if (top1 != top2) {
                    return top1 > top2 ? -1 : 1;
                }
                long t1 = c1.conversationModel.getMessageTime();
                long t2 = c2.conversationModel.getMessageTime();
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        return new ArrayList<Conversation>(list);
    }

    @Override
    public Conversation getConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        synchronized (conversations) {
            return conversations.get(conversationId);
        }
    }

    @Override
    public Conversation createTempConversation(String conversationId, int conversationType) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        return getOrCreate(conversationId, YWConversationType.valueOf(conversationType));
    }

    private BaseConversation getOrCreate(String conversationId, YWConversationType type) {
        BaseConversation conversation;
        synchronized (conversations) {
            conversation = conversations.get(conversationId);
            if (conversation == null) {
                ConversationModel model = new ConversationModel(conversationId, account);
                model.setType(type);
                conversation = newConversation(model);
                conversations.put(conversationId, conversation);
            }
        }
        return conversation;
    }

    private BaseConversation newConversation(ConversationModel model) {
        YWConversationType type = model.getType();
        if (type == YWConversationType.Tribe || type == YWConversationType.HJTribe) {
            return new TribeConversationImpl(account, listListener, model, context);
        } else if (type == YWConversationType.Custom) {
            return new CustomConversation(account, listListener, model, context);
        }
        return new P2PConversationImpl(account, listListener, model, context);
    }

    @Override
    public void removeConversation(Conversation conversation) {
        if (conversation != null) {
            removeConversation(conversation.getConversationId());
        }
    }

    @Override
    public void removeConversation(String conversationId) {
        BaseConversation removed;
        synchronized (conversations) {
            removed = conversations.remove(conversationId);
        }
        DataBaseUtils.delete(context, ConversationsConstract.aux.This, account.getLid(), "conversationId=?", new String[] { conversationId });
        if (removed != null) {
            notifyListUpdated();
        }
    }

    @Override
    public void removeAllConversation() {
        synchronized (conversations) {
            conversations.clear();
        }
        DataBaseUtils.delete(context, ConversationsConstract.aux.This, account.getLid(), null, null);
        notifyListUpdated();
    }

    @Override
    public int getTotalUnreadMsgCount() {
        int count = 0;
        synchronized (conversations) {
            for (BaseConversation conversation : conversations.values()) {
                count += conversation.getUnreadCount();
            }
        }
        return count;
    }

    @Override
    public void setTop(Conversation conversation, boolean top, IWxCallback callback) {
        BaseConversation c = (BaseConversation) getConversation(conversation.getConversationId());
        if (c == null) {
            if (callback != null) {
                callback.onError(0, "no conversation");
            }
            return;
        }
        c.conversationModel.setTop(top ? System.currentTimeMillis() : 0);
        notifyListUpdated();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void markAllReaded() {
        for (Conversation conversation : getConversationList()) {
            ((BaseConversation) conversation).conversationModel.setUnReadCount(0);
            ((BaseConversation) conversation).storeConversation();
        }
        notifyListUpdated();
    }

    @Override
    public void markAllRead(Conversation conversation) {
        BaseConversation c = (BaseConversation) getConversation(conversation.getConversationId());
        if (c != null) {
            if (c.getUnreadCount() > 0) {
                // a count of 0 is stored already, as every change of the count is
                c.conversationModel.setUnReadCount(0);
                c.storeConversation();
            }
            notifyListUpdated();
        }
    }

    @Override
    public boolean updateCustomConversation(ChatInfo chatInfo) {
        return updateCustom("custom", chatInfo);
    }

    @Override
    public boolean updateCustomViewConversation(ChatInfo chatInfo) {
        return updateCustom("custom_view_conversation", chatInfo);
    }

    private boolean updateCustom(String prefix, ChatInfo chatInfo) {
        if (chatInfo == null || TextUtils.isEmpty(chatInfo.getConversationId())) {
            return false;
        }
        String id = chatInfo.getConversationId();
        if (!id.startsWith(prefix)) {
            id = prefix + id;
        }
        BaseConversation conversation = getOrCreate(id, YWConversationType.Custom);
        conversation.conversationModel.setContent(chatInfo.getContent());
        conversation.conversationModel.setMessageTime(chatInfo.getTime());
        notifyListUpdated();
        return true;
    }

    /** The newest {@code count} conversations of the asked kinds, newest first. */
    @Override
    public void getRecentConversations(int count, boolean getGroup, boolean getP2P, IWxCallback callback) {
        List<Conversation> result = new ArrayList<Conversation>();
        for (Conversation conversation : getConversationList()) {
            if (result.size() >= count) {
                break;
            }
            YWConversationType type = conversation.getConversationType();
            boolean group = type == YWConversationType.Tribe || type == YWConversationType.HJTribe;
            boolean p2p = type == YWConversationType.P2P || type == YWConversationType.SHOP;
            if ((group && getGroup) || (p2p && getP2P)) {
                result.add(conversation);
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void getLatestConversationMessages(IWxCallback callback) {
        if (callback != null) {
            callback.onSuccess(getConversationList());
        }
    }

    // ---- pushed messages (IP2PMessageCallback, ITribeMessageCallback)

    @Override
    public boolean onPushMessage(String rxid, List<MessageItem> msgs, boolean dingdong) {
        if (TextUtils.isEmpty(rxid) || msgs == null || msgs.isEmpty()) {
            return false;
        }
        BaseConversation conversation = getOrCreate(rxid, YWConversationType.P2P);
        final List<YWMessage> pushed = new ArrayList<YWMessage>();
        for (MessageItem item : msgs) {
            Message message = toMessage((IMsg) item, rxid);
            conversation.onPushMessage(message, !AccountUtils.isSameUser(message.getAuthorId(), account.getLid()));
            pushed.add(message);
        }
        final IYWContact contact = ((ContactConversationTarget) conversation.getConversationTarget()).getTarget();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (YWMessage message : pushed) {
                    for (IYWPushListener listener : pushListeners) {
                        listener.onPushMessage(contact, message);
                    }
                }
                for (IYWP2PPushListener listener : p2pPushListeners) {
                    listener.onPushMessage(contact, pushed);
                }
            }
        });
        notifyListUpdated();
        return true;
    }

    @Override
    public boolean onPushMessages(HashMap<String, List<MessageItem>> msgs, boolean dingdong) {
        boolean handled = false;
        if (msgs != null) {
            for (Map.Entry<String, List<MessageItem>> entry : msgs.entrySet()) {
                handled |= onPushMessage(entry.getKey(), entry.getValue(), dingdong);
            }
        }
        return handled;
    }

    /** A message the account sent from another device: it joins the list, not the unread count. */
    @Override
    public void onPushSyncContactMsg(String uuid, MessageItem msg, boolean dingdong) {
        if (TextUtils.isEmpty(uuid) || msg == null) {
            return;
        }
        getOrCreate(uuid, YWConversationType.P2P).onPushMessage(toMessage((IMsg) msg, uuid), false);
        notifyListUpdated();
    }

    @Override
    public boolean onTribeMessage(long tribeId, List<MessageItem> msgs, boolean dingdong) {
        if (msgs == null || msgs.isEmpty()) {
            return false;
        }
        String conversationId = "tribe" + tribeId;
        BaseConversation conversation = getOrCreate(conversationId, YWConversationType.Tribe);
        final List<YWMessage> pushed = new ArrayList<YWMessage>();
        for (MessageItem item : msgs) {
            Message message = toMessage((IMsg) item, conversationId);
            conversation.onPushMessage(message, !AccountUtils.isSameUser(message.getAuthorId(), account.getLid()));
            pushed.add(message);
        }
        final YWTribe tribe = ((TribeConversationTarget) conversation.getConversationTarget()).getTarget();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (YWMessage message : pushed) {
                    for (IYWPushListener listener : pushListeners) {
                        listener.onPushMessage(tribe, message);
                    }
                }
                for (IYWTribePushListener listener : tribePushListeners) {
                    listener.onPushMessage(tribe, pushed);
                }
            }
        });
        notifyListUpdated();
        return true;
    }

    private static Message toMessage(IMsg msg, String conversationId) {
        Message message = new Message();
        message.setMsgId(msg.getMsgId());
        message.setSubType(msg.getSubType());
        message.setTime(msg.getTime());
        message.setAuthorId(msg.getAuthorId());
        message.setAuthorName(msg.getAuthorName());
        message.setContent(msg.getContent());
        message.setBlob(msg.getBlob());
        message.setFrom(msg.getFrom());
        message.setConversationId(conversationId);
        return message;
    }

    /** Typing state of a one-to-one peer. */
    @Override
    public void onInputStatus(byte state, String uid) {
        Conversation conversation = getConversation(uid);
        if (conversation instanceof P2PConversationImpl) {
            ((P2PConversationImpl) conversation).updateInputStatus(state, uid);
        }
    }

    /** The peer read the conversation up to {@code readTime} (seconds). */
    @Override
    public void onReadTime(String peerId, int readTime) {
        BaseConversation conversation = (BaseConversation) getConversation(peerId);
        if (conversation != null) {
            conversation.conversationModel.setReadTimestamp(readTime * 1000L);
        }
    }

    @Override
    public void onReadTimes(ArrayList<ReadTimeItem> readTimes, boolean autoSet) {
    }

    @Override
    public void onMsgFilter(long userId, String tid) {
    }

    @Override
    public void onMsgSecurity(long userId, String tid, List<String> md5s, int resId) {
    }

    @Override
    public void onNeedAuthCheck(long userId, String tid, String url) {
    }

    @Override
    public void onConversationAccountChanged(String tid) {
    }

    @Override
    public void onMsgReallyReaded(List<IMsg> msgs, String account) {
    }

    @Override
    public boolean onTribeInvite(long tribeId, String invitee, String domain, String tribeName, String inviteMessage, boolean dingdong) {
        return false;
    }

    @Override
    public boolean onTribeSysMessage(long tribeId, List<MessageItem> msgs, boolean dingdong) {
        return false;
    }

    @Override
    public void onOtherTribeMsg(String csId, String ncsId, int oType, int nType, String uuid, boolean dingdong) {
    }

    @Override
    public void onTribeReadTime(long tribeId, int readTime) {
        BaseConversation conversation = (BaseConversation) getConversation("tribe" + tribeId);
        if (conversation != null) {
            conversation.conversationModel.setReadTimestamp(readTime * 1000L);
        }
    }

    @Override
    public void onTribeReadTimes(ArrayList<ReadTimeItem> readTimes, boolean autoSet) {
    }

    // ---- login (ILoginCallback): the list lives as long as the account; nothing to do here

    @Override
    public void onLoginSuccess(String lid, String sessionId) {
    }

    @Override
    public void onReLoginSuccess() {
    }

    @Override
    public void onLogining() {
    }

    @Override
    public void onFail(int errCode) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onForceDisconnect(byte reason, String host, String message) {
    }

    @Override
    public void onServerAddressNotify(String address) {
    }

    @Override
    public void onVersionNotify(String newestVersion, String versionUrl) {
    }

    @Override
    public void onOtherPlatformLoginStateChange(int appId, int devType, int status) {
    }

    @Override
    public void onEServiceStatusUpdate(byte status) {
    }

    private void notifyListUpdated() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IYWConversationListener listener : listeners) {
                    listener.onItemUpdated();
                }
            }
        });
    }
}
