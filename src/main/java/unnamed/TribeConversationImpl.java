/*
 * Implements a group (tribe) conversation on BaseConversation, resolving names, the latest author
 * name and the target tribe through the account's tribe manager. The constructor replaces the
 * inherited message loader with a MessageList bound to the tribe id and attaches the presenter
 * listener to it. Messages that are not already sent go to sendTribeChunkMessage. Recalls and
 * at-message read marks go out as network requests whose callbacks receive this conversation.
 * Input status is not sent for tribes. The blocked flag, timestamp and latest message are plain
 * fields set from outside.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.ITribeConversation;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.wxlib.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class TribeConversationImpl extends BaseConversation implements ITribeConversation {
    private static final String CLASS_NAME = TribeConversationImpl.class.getSimpleName();
    private ITribeManager tribeManager;
    private boolean blockedFlag;
    private long timestamp;
    private YWMessage latestMessage;

    public TribeConversationImpl(LoginAccount account, IConversation.IConversationListListener listener, ConversationModel model, Context context) {
        super(account, listener, model, context);
        tribeManager = account.getTribeManager();
        // tribeManager must be assigned before this line, because isTribeBlocked returns false
        // while it is null. The last argument is true unless the tribe's message receive type is
        // 0.
        messageLoader = new MessageList(this.context, account, conversationModel.getConversationId(), conversationModel.getType(), conversationModel.getTribeId(), !isTribeBlocked());
        // The listener has to be attached again because the loader it was attached to has just
        // been replaced.
        messageLoader.This(messagePresenterListener);

        new Handler(Looper.getMainLooper());
    }

    @Override
    public void sendMessage(final YWMessage message, long timeOutInSecond, IWxCallback callback) {
        // An already sent message is only rejected with code 100 when a callback is given. Without
        // one, it is silently ignored.
        if (message.getHasSend() == YWMessageType.SendState.sended) {
            if (callback != null) {
                LogHelper.i("im@msgsend", "[MsgSend-sendMessage]群聊消息已经发送过");
                callback.onError(100, "");
            }
        } else {
            if (message != null && message.getMessageBody() != null) {
                LogHelper.d("im@msgsend", "[MsgSend-sendMessage]sendTribeMessage content=" + message.getMessageBody().getContent() + " tribeId=" + this.conversationModel.getTribeId());
            }
            super.sendMessage(message, timeOutInSecond, callback);
            LogHelper.i("im@msgsend", "[MsgSend-sendMessage]发送群聊消息中 ");
            // timeOutInSecond is passed only to the base-class step. The tribe send call takes no
            // timeout.
            messageSender.sendTribeChunkMessage(imContext.getWXContext(), this.conversationModel.getTribeId(), message, new SendMessageCallback(message, callback));
        }
    }

    @Override
    public String getConversationName() {
        ITribe iTribe = tribeManager.getSingleTribe(conversationModel.getTribeId());
        // An unknown tribe is named by its numeric id as text.
        return iTribe != null ? iTribe.getShowName() : String.valueOf(conversationModel.getTribeId());
    }

    @Override
    public long getTribeId() {
        return conversationModel.getTribeId();
    }

    @Override
    public String getLatestAuthorName() {
        // When an author id is present, the name comes from the tribe manager. Otherwise the
        // model's extra info is returned.
        if (!TextUtils.isEmpty(getLatestAuthorId())) {
            return tribeManager.getTribeShowName(getTribeId(), getLatestAuthorId(), null);
        } else {
            return conversationModel.getExtraInfo();
        }
    }

    @Override
    public String getLatestAuthorId() {
        return conversationModel.getLatestAuthorId();
    }

    @Override
    public boolean isTribeBlocked() {
        // The tribe counts as blocked only when it is known and its message receive type is 0. A
        // missing manager or an unknown tribe gives false.
        if (tribeManager != null) {
            ITribe iTribe = tribeManager.getSingleTribe(getTribeId());
            if (iTribe != null && iTribe.getMsgRecType() == 0)
                return true;
        }
        return false;
    }

    @Override
    public ConversationTarget getConversationTarget() {
        return new TribeConversationTarget() {
            @Override
            public YWTribe getTarget() {
                ITribe tribe = null;
                // Every "tribe" substring is removed, so "tribe12345" becomes 12345. A non-numeric
                // remainder leaves id 0 and yields a new Tribe carrying that id. A bare "tribe"
                // leaves an empty string, which isDigitsOnly accepts and Long.valueOf rejects with
                // NumberFormatException. The lookup is repeated on every call.
                String tribeId = TribeConversationImpl.this.conversationModel.getConversationId().replace("tribe", "");
                long tribeIdLong = 0;
                if (TextUtils.isDigitsOnly(tribeId)) {
                    tribeIdLong = Long.valueOf(tribeId);
                    tribe = TribeConversationImpl.this.tribeManager.getSingleTribe(tribeIdLong);
                }
                if (tribe == null) {
                    tribe = new Tribe();
                    ((Tribe) tribe).setTribeId(tribeIdLong);
                }
                return tribe;
            }
        };
    }

    @Override
    public void sendInputStatus(WXType.WXInpuState inputState) {
        //群聊会话不支持输入状态
    }

    protected boolean notifyTribeQuit(String tribeId) {
        boolean result = false;
        // Every listener that implements ITribeConversationListener is told. The result is true if
        // at least one of them was.
        for (IYWMessageListener listener : messageListeners) {
            if (listener instanceof ITribeConversation.ITribeConversationListener) {
                result = true;
                ((ITribeConversation.ITribeConversationListener) listener).onTribeQuit(tribeId);
            }
        }
        return result;
    }

    public void setBlockedFlag(boolean blockedFlag) {
        this.blockedFlag = blockedFlag;
    }

    @Override
    public boolean isBlockedFlag() {
        return blockedFlag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLatestMessage(YWMessage messageImpl) {
        latestMessage = messageImpl;
    }

    @Override
    public YWMessage getLatestMessage() {
        return latestMessage;
    }

    @Override
    public void recallMessage(YWMessage message, IWxCallback callback) {
        List<YWMessage> messages = new ArrayList<>();
        // A single recall is sent through the list path with a one-element list.
        messages.add(message);
        recallMessages(messages, callback);
    }

    @Override
    public void recallMessages(List<YWMessage> ywMessages, IWxCallback callback) {
        // A null or empty list sends nothing and never calls the callback.
        if (ywMessages != null && ywMessages.size() > 0) {
            List<IMsg> msgs = new ArrayList<>();
            for (YWMessage ywMessage : ywMessages) {
                // Each message is cast to Message, so other YWMessage implementations throw
                // ClassCastException.
                msgs.add((Message) ywMessage);
            }
            AutoReplyService.getInstance().recallTribeMessages(imContext.getWXContext(),
                    new ReadConfirmCallback(imContext, this, callback, msgs), getTribeId() , msgs, 10000);
        }
    }

    @Override
    public void markAtMessageRead(YWMessage ywMessage, IWxCallback callback) {
        // The read mark goes out through NetworkLoader.recallMessage with the tribe id, the
        // normalized author id and the message id as text. AtMsgReadStatusCallback reports the
        // outcome.
        NetworkLoader.getInstance().recallMessage(imContext.getWXContext(),
                new AtMsgReadStatusCallback(context, this, ywMessage, callback), getTribeId(), resolveAuthorId(ywMessage), String.valueOf(ywMessage.getMsgId()));
    }

    private String resolveAuthorId(YWMessage ywMessage) {
        String authorId = ywMessage.getAuthorId();
        // Ids starting with "iwangxin", "u" or "cntaobao" are used as is, so "u123" is returned
        // unchanged. Ids with the CN prefix are converted by toPlainId, and all others get the
        // anonymous prefix. A null author id throws NullPointerException.
        if (authorId.startsWith("iwangxin") || authorId.startsWith("u") || ywMessage.getAuthorId().startsWith("cntaobao")) {
            return authorId;
        }
        String cnPrefix = AccountUtils.getCnPrefix();
        if (ywMessage.getAuthorId().startsWith(cnPrefix)) {
            authorId = AccountUtils.toPlainId(ywMessage.getAuthorId());
        } else {
            authorId = AccountUtils.addAnonymousPrefix(ywMessage.getAuthorId());
        }

        return authorId;
    }
}
