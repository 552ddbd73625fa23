/*
 * Keeps one conversation's state in a ConversationModel, shows its messages through a MessageList,
 * and fans the list's events out to registered listeners. The constructor hands
 * messagePresenterListener to the list. Sends and pushes then go through sendMessage or
 * onPushMessage, which add the message to the list, make it the latest one and rewrite the
 * conversation's row. SendMessageCallback later records the send outcome and stores the sent
 * message. All rows are written under the account's lid, and subclasses supply the real send and
 * the input-status message.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.message.IMessagePresenter;
import com.alibaba.mobileim.lib.presenter.message.MessageList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of the one-to-one, tribe and custom conversations: the model (id, type, unread count,
 * latest message), the message list, the sender and the listeners.
 */
public abstract class BaseConversation extends Conversation implements IConversation {
    protected ConversationModel conversationModel;
    protected LoginAccount imContext;
    protected Context context;
    protected IConversation.IConversationListListener listListener;
    protected MessageList messageLoader;
    protected IMessagePresenter messageSender;
    /**
     * A copy-on-write list, so a listener may add or remove itself inside a callback without
     * disturbing the loop that is notifying it; each add copies the array.
     */
    protected List<IYWMessageListener> messageListeners = new CopyOnWriteArrayList<IYWMessageListener>();
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected IContactManager contactManager;
    protected String showName;

    /**
     * Registered on the message list: hands its events to this conversation's listeners and tells
     * the conversation list when a message comes in.
     */
    protected IYWMessageListener messagePresenterListener = new IYWMessageListener() {
        @Override
        public void onItemUpdated() {
            for (IYWMessageListener listener : messageListeners) {
                listener.onItemUpdated();
            }
        }

        @Override
        public void onItemComing() {
            for (IYWMessageListener listener : messageListeners) {
                listener.onItemComing();
            }
            // Only incoming messages refresh the conversation list; updates and input status reach
            // this conversation's own listeners alone.
            if (listListener != null) {
                listListener.onItemUpdated();
            }
        }

        @Override
        public void onInputStatus(byte status) {
            for (IYWMessageListener listener : messageListeners) {
                listener.onInputStatus(status);
            }
        }
    };

    public BaseConversation(LoginAccount account, IConversation.IConversationListListener listener, ConversationModel model, Context context) {
        this.imContext = account;
        this.listListener = listener;
        this.conversationModel = model;
        this.context = context;
        this.contactManager = account.getContactManager();
        this.messageSender = new MessageSendPresenter();
        // The model must already carry its id and type, since the message list is built from them
        // here.
        this.messageLoader = new MessageList(context, account, model.getConversationId(), model.getType());
        // messageLoader receives messagePresenterListener here, which is the only path by which
        // its events reach messageListeners.
        this.messageLoader.This(messagePresenterListener);
    }

    @Override
    public String getConversationId() {
        return conversationModel.getConversationId();
    }

    @Override
    public YWConversationType getConversationType() {
        return conversationModel.getType();
    }

    @Override
    public int getUnreadCount() {
        return conversationModel.getUnReadCount();
    }

    @Override
    public YWMessage getLastMessage() {
        return conversationModel.getLatestMessage();
    }

    @Override
    public IConversation getImConversation() {
        return this;
    }

    /** Sends this conversation's messages and keeps its auth-check listeners. */
    private final SecurityMessageUpdater messageUpdater = new SecurityMessageUpdater(this);

    /**
     * The updater comes from a field initializer that runs before the constructor body, so
     * SecurityMessageUpdater received this while conversationModel, messageLoader and the other
     * constructor-set fields were still null.
     */
    public SecurityMessageUpdater getMessageUpdater() {
        return messageUpdater;
    }

    public MessageList getMessageLoader() {
        return messageLoader;
    }

    @Override
    public MessageList getMessageService() {
        return messageLoader;
    }

    public String getConversationName() {
        return getConversationId();
    }

    public String getLatestAuthorId() {
        return conversationModel.getLatestAuthorId();
    }

    public String getLatestAuthorName() {
        // Returns the model's extra info; it is not looked up from getLatestAuthorId.
        return conversationModel.getExtraInfo();
    }

    public ConversationTarget getConversationTarget() {
        // Each call builds a new target, and the base target's getTarget returns null.
        return createConversationTarget();
    }

    public ConversationTarget createConversationTarget() {
        return new BaseConversationTarget() {};
    }

    public abstract void sendInputStatus(WXType.WXInpuState inputState);

    /**
     * The part every send shares: the message joins this conversation, shows in its list and
     * becomes the latest one. The subclasses then hand it to the sender.
     */
    public void sendMessage(YWMessage message, long timeOutInSecond, IWxCallback callback) {
        // Only Message instances get the id stamped, and other YWMessage types keep whatever id
        // they carry; the timeout and callback are not used in this base.
        if (message instanceof Message) {
            ((Message) message).setConversationId(getConversationId());
        }
        // The message is not written to the message table here; SendMessageCallback does that once
        // the send succeeds.
        messageLoader.This(message, true);
        updateLatestMessage(message);
        // Runs after updateLatestMessage, so the stored row already holds the new latest message
        // and time.
        storeConversation();
    }

    /**
     * A message pushed to this conversation: it joins the list, becomes the latest one and, when
     * {@code unread}, counts as unread.
     */
    void onPushMessage(YWMessage message, boolean unread) {
        // Unlike a sent message, a pushed one goes into the message table at once.
        messageLoader.This(message, true);
        storeMessage(message);
        updateLatestMessage(message);
        if (unread) {
            // For example, an unread count of 3 becomes 4; the new count is saved by the
            // storeConversation that follows.
            conversationModel.setUnReadCount(conversationModel.getUnReadCount() + 1);
        }
        storeConversation();
    }

    /**
     * Takes the list's newest message as the conversation's latest one and returns it (null when
     * the list is empty or holds no channel message). The arguments say how the refresh came
     * about; this base does not use them.
     */
    protected IMsg refreshLatestMessage(int messageBuilderType, boolean isPush, int position, int flag) {
        // Whatever messageLoader.I() gives becomes the latest message when non-null. Nothing is
        // stored here, so the change stays in memory until the next storeConversation.
        YWMessage latest = messageLoader.I();
        if (latest != null) {
            updateLatestMessage(latest);
        }
        // A YWMessage that is not an IMsg still updates the model but is returned as null.
        return latest instanceof IMsg ? (IMsg) latest : null;
    }

    private void updateLatestMessage(YWMessage message) {
        // message must not be null. The author id and time always change, but the content changes
        // only when a body exists, so a body-less message leaves the previous content in the
        // model.
        conversationModel.setLatestMessage(message);
        conversationModel.setLatestAuthorId(message.getAuthorUserId());
        conversationModel.setMessageTime(message.getTime());
        if (message.getMessageBody() != null) {
            conversationModel.setContent(message.getMessageBody().getContent());
        }
    }

    /** Keeps the message in the account's message table. */
    protected void storeMessage(YWMessage message) {
        if (message instanceof Message) {
            // Other YWMessage types are skipped; the row goes to the account chosen by
            // imContext.getLid().
            DataBaseUtils.insert(context, Constract.com3.This, imContext.getLid(), ((Message) message).getContentValues());
        }
    }

    /** Keeps the conversation's model (latest message, unread count) as its row in the account's conversation table. */
    void storeConversation() {
        ContentValues values = conversationModel.toContentValues();
        if (!values.containsKey("userIds")) {
            values.putNull("userIds"); // a column every row has, as ConversationModel(Cursor) reads it
        }
        String[] id = new String[] { getConversationId() };
        // Delete then insert replaces any earlier row with this conversation id, so repeated
        // stores leave a single row instead of duplicates.
        DataBaseUtils.delete(context, ConversationsConstract.aux.This, imContext.getLid(), "conversationId=?", id);
        DataBaseUtils.insert(context, ConversationsConstract.aux.This, imContext.getLid(), values);
    }

    /** The read ack for the whole conversation was sent: every loaded message counts as read. */
    public void setLid(String lid) {
        // The lid argument is passed on, but setMessages does not use it.
        setMessages(messageLoader.darkness(), lid);
    }

    /** The read ack for these messages was sent: they count as read. */
    public void setMessages(List<YWMessage> messages, String lid) {
        // Non-Message entries are left unchanged.
        for (YWMessage message : messages) {
            if (message instanceof Message) {
                ((Message) message).setHasRead(YWMessageType.ReadState.read);
            }
        }
        // Listeners hear a single onItemUpdated for the whole batch, even for an empty list.
        messagePresenterListener.onItemUpdated();
    }

    public void addMessageListener(IYWMessageListener listener) {
        // Null and already registered listeners are ignored, so each listener is notified once per
        // event.
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(IYWMessageListener listener) {
        // Removing a listener that was never added does nothing.
        messageListeners.remove(listener);
    }

    /** Tribe conversations hand @ messages to the tribe's @ manager; others have none. */
    @Override
    public void loadAtMessages(int timeInterval, IWxCallback callback) {
        // timeInterval is ignored, and success is reported at once with no results; a null
        // callback is allowed.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Wraps a send callback: success marks the message sent and refreshes the list, failure marks
     * it failed; the wrapped callback hears both.
     */
    protected class SendMessageCallback implements IWxCallback {
        protected final YWMessage message;
        protected final IWxCallback callback;

        protected SendMessageCallback(YWMessage message, IWxCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object... result) {
            // Only a successful Message is written to the message table, now carrying the sended
            // state.
            if (message instanceof Message) {
                ((Message) message).setHasSend(YWMessageType.SendState.sended);
                storeMessage(message);
            }
            messagePresenterListener.onItemUpdated();
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(int code, String info) {
            // A failed message gets the failed state in memory only and is not stored.
            if (message instanceof Message) {
                ((Message) message).setHasSend(YWMessageType.SendState.failed);
            }
            messagePresenterListener.onItemUpdated();
            if (callback != null) {
                callback.onError(code, info);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    }
}
