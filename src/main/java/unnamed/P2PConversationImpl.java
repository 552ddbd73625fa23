/*
 * Implements a one-to-one conversation on top of BaseConversation. It routes each outgoing message
 * through sub-type checks and then sends ordinary messages as chunked P2P messages to targetId. It
 * also tracks the peer's typing state and resolves the display name and contact target from the
 * conversation id. sendMessage decides whether to send an auto-reply response, only store and show
 * the message, reject it with an error code, or send it. targetId starts as the conversation id,
 * is normalized by resolveTargetId before use, and can be replaced by subclasses through
 * setTargetId. showName is filled lazily by getConversationName and cleared whenever the contact
 * list changes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.IP2PConversation;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;

public class P2PConversationImpl extends BaseConversation implements IP2PConversation {
    protected String targetId;
    /**
     * This is read once when the class is initialized, so later changes to the session setting do
     * not affect sendInputStatus.
     */
    private static boolean inputStatusEnabled = LoginSession.getInstance().enableInputStatus();
    /**
     * Clears the typing indicator through the same messageLoader.mine() call that
     * updateInputStatus uses for state 0, and then reports status 0 to every listener.
     */
    private Runnable resetInputStatusTask = new Runnable() {
        @Override
        public void run() {
            messageLoader.mine();
            for (IYWMessageListener listener : messageListeners) {
                listener.onInputStatus((byte) 0);
            }
        }
    };

    public P2PConversationImpl(LoginAccount account, IConversation.IConversationListListener listener, ConversationModel model, Context context) {
        super(account, listener, model, context);
        targetId = model.getConversationId();
        // Registration is posted to mainHandler, so it runs on that handler's thread after the
        // constructor has returned. Any later contact-list change empties showName, and the next
        // getConversationName call recomputes it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                contactManager.registerContactsListener(new IContactListListener() {
                    @Override
                    public void onDeleteContact(String[] ids) {
                    }

                    @Override
                    public void onChange(int type) {
                        showName = "";
                    }
                });
            }
        });
    }

    @Override
    public void sendMessage(final YWMessage message, long timeOutInSecond, IWxCallback callback) {
        if (message != null && message.getMessageBody() != null) {
            LogHelper.d("im@msgsend", "[MsgSend-sendMessage]sendP2PMessage content=" + message.getMessageBody().getContent());
        }
        // Sub-type 67 goes straight to sendAutoReplyRsp and bypasses the sent-state, contact and
        // target checks below.
        if (message.getSubType() == 67) {
            LogHelper.d("im@msgsend", "[MsgSend-sendMessage]sendP2PMessage content=" + message.getMessageBody().getContent());
            messageSender.sendAutoReplyRsp(imContext.getWXContext(), message, timeOutInSecond, callback);
            return;
        }

        // For sub-type -4, the extra data is unboxed as an int direction. If the extra data is
        // null, the method returns without calling the callback. Direction 1 passes the first
        // loaded -4 message to messageLoader.This with false, stores the new one, and updates the
        // model's latest author, summary and time before falling through to the normal send path.
        // Direction 2 only hands the message to the loader and stops. Any other value falls
        // through unchanged.
        if (message.getSubType() == -4) {
            Object object = message.getMessageBody().getExtraData();
            if (object == null) {
                return;
            }
            int msgDirection = (int) object;
            if (msgDirection == 1) {
                YWMessage systemMessage = null;
                for (YWMessage msg : messageLoader.darkness()) {
                    if (msg.getSubType() == -4) {
                        systemMessage = msg;
                        break;
                    }
                }
                if (systemMessage != null) {
                    messageLoader.This((IMsg) systemMessage, false);
                }
                saveMessage(message);
                messageLoader.This(message, false);
                this.conversationModel.setLatestAuthorId(message.getAuthorUserId());
                this.conversationModel.setLatestAuthorName(message.getAuthorUserName());
                String msgDesc = ChatUtils.getMessageSummary(message, imContext.getLid(), getConversationType());
                this.conversationModel.setExtraInfo(msgDesc);
                this.conversationModel.setMessageTime(message.getTime());
            } else if (msgDirection == 2) {
                messageLoader.This(message, true);
                return;
            }
        }

        // A message whose state is already sended is rejected with code 100 and is not resent.
        if (message.getHasSend() == YWMessageType.SendState.sended) {
            LogHelper.i("im@msgsend", "[MsgSend-sendMessage]消息已经发送过");
            LogHelper.d("im@msgsend", "[MsgSend-sendMessage]msg has send!");
            if (callback != null) {
                callback.onError(100, "");
            }
        } else {
            boolean isAddMessage = false;
            // This cast requires the Message implementation. A from value of exactly "local" marks
            // the message as locally added.
            String from = ((Message) message).getFrom();
            if (!TextUtils.isEmpty(from) && from.equals("local")) {
                isAddMessage = true;
            }

            IIMContact contact = contactManager.getContact(conversationModel.getConversationId());
            // A missing or blocked contact rejects the message with code 101, unless the message
            // was added locally.
            if ((contact == null || contact.isBlocked()) && !isAddMessage) {
                LogHelper.d("im@msgsend", "[MsgSend-sendMessage]send msg targetId in backlist or contact is equal null ");
                if (callback != null) {
                    LogHelper.i("im@msgsend", "[MsgSend-sendMessage]发送消息失败：发送的消息对象为黑名单对象");
                    callback.onError(101, "");
                }
                return;
            }

            // 本地添加的消息及子类型 56、57 的消息只保存，不走发送
            if (message.getSubType() == 56 || message.getSubType() == 57
                    || isAddMessage) {
                // Marking the stored message as sended means a second sendMessage call with it is
                // rejected with code 100.
                storeMessage(message);
                ((Message) message).setHasSend(YWMessageType.SendState.sended);
                messageLoader.This(message, true);
                return;
            }
            // The base-class send step runs before the empty-target check, so it also happens for
            // messages that are then abandoned.
            super.sendMessage(message, timeOutInSecond, callback);
            if (TextUtils.isEmpty(targetId)) {
                LogHelper.d("im@msgsend", "[MsgSend-sendMessage]send msg targetId is null");
                // The message is reset to init and stored only when a callback is given. If
                // IMChannel.This is true, a WXRuntimeException is thrown after that in either
                // case.
                if (callback != null) {
                    ((Message) message).setHasSend(YWMessageType.SendState.init);
                    LogHelper.i("im@msgsend", "[MsgSend-sendMessage]发送消息失败：无效的消息，只显示不发送");
                    callback.onError(103, "");
                    storeMessage((Message) message);
                }
                if (IMChannel.This) {
                    throw new WXRuntimeException("mTarget id is empty");
                }
                return;
            }
            LogHelper.i("im@msgsend", "[MsgSend-sendMessage]消息发送中");
            String _targetId = resolveTargetId(targetId);
            LogHelper.d("im@msgsend", "[MsgSend-sendMessage]check targetId =" + _targetId);
            // P2PSendCallback reports the send outcome to the caller's callback through
            // SendMessageCallback.
            messageSender.sendP2PChunkMessage(imContext.getWXContext(), _targetId, message, timeOutInSecond, new P2PSendCallback(message, callback));
        }
    }

    @Override
    public void sendInputStatus(WXType.WXInpuState inpuState) {
        // When input status is disabled, nothing is sent and no error is raised.
        if (inputStatusEnabled) {
            String targetId = resolveTargetId(this.targetId);
            AutoReplyService.getInstance().sendInputStatus(imContext.getWXContext(), null, inpuState, targetId, 10);
        }
    }

    /**
     * An empty id, or one that AccountUtils accepts as a CN or public id, is returned as is. Any
     * other id throws when IMChannel.This is true. Otherwise it is reported through ErrorReporter
     * and returned with the default prefix added.
     */
    private String resolveTargetId(String targetId) {
        if (!TextUtils.isEmpty(targetId) && !AccountUtils.isCnId(targetId) && !AccountUtils.isPublicId(targetId)) {
            if (IMChannel.This) {
                throw new WXRuntimeException("incorrect conversationId=" + targetId);
            } else {
                ErrorReporter.report(2, "P2PConversation", "userid:" + targetId);
                targetId = AccountUtils.addDefaultPrefix(targetId);
            }
        }
        return targetId;
    }

    @Override
    public String getLatestAuthorName() {
        // Returns the latest author name stored in the model.
        return conversationModel.getLatestAuthorName();
    }

    @Override
    public String getLatestAuthorId() {
        return conversationModel.getLatestAuthorId();
    }

    @Override
    public String getConversationName() {
        // The computed name is cached in showName until the contact listener clears it. If there
        // is no contact, the name comes from AccountUtils.getDisplayName on the conversation id.
        if (TextUtils.isEmpty(showName)) {
            IIMContact iContact = contactManager.getContact(conversationModel.getConversationId());
            if (iContact != null) {
                showName = iContact.getShowName();
            } else {
                showName = AccountUtils.getDisplayName(conversationModel.getConversationId());
            }
        }
        return showName;
    }

    /**
     * Any pending reset is cancelled first, so only the latest non-zero status schedules one. For
     * example, status 1 at 0 s and again at 20 s produces a single reset at 50 s. Status 0 clears
     * the indicator immediately and schedules nothing.
     */
    protected void updateInputStatus(final byte state, final String cid) {
        mainHandler.removeCallbacks(resetInputStatusTask);
        if (state == 0) {
            messageLoader.mine();
        } else {
            messageLoader.This(contactManager.getContact(cid));
            mainHandler.postDelayed(resetInputStatusTask, 1000L * 30);
        }
        if (messageListeners != null) {
            for (IYWMessageListener listener : messageListeners) {
                listener.onInputStatus(state);
            }
        }
    }

    @Override
    public boolean isP2PConversation() {
        // ShopConversationImpl overrides this to return true regardless of the model type.
        return conversationModel.getType() == YWConversationType.P2P;
    }

    protected void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String getConversationId() {
        return conversationModel.getConversationId();
    }

    public void saveMessage(YWMessage message) {
        storeMessage((Message) message);
    }

    @Override
    public ConversationTarget getConversationTarget() {
        return new ContactConversationTarget() {
            private YWAppContactImpl contact;

            @Override
            public IYWContact getTarget() {
                // The contact is built once per target object and then reused. The first 8
                // characters of the conversation id are the prefix and the rest is the user id, so
                // "abcdefghuser1" gives prefix "abcdefgh" and id "user1". An id shorter than 8
                // characters throws StringIndexOutOfBoundsException.
                if (contact == null) {
                    String cid = P2PConversationImpl.this.conversationModel.getConversationId();
                    String prefix = cid.substring(0, 8);

                    contact = (YWAppContactImpl) ContactFactory.createContact(cid.substring(8),
                            AccountInfoTools.getAppKey(prefix));
                    contact.setPrefix(prefix);
                }
                return contact;
            }
        };
    }

    class P2PSendCallback extends SendMessageCallback {
        private boolean progressReported;

        protected P2PSendCallback(YWMessage message, IWxCallback callback) {
            super(message, callback);
        }

        @Override
        public void onProgress(int progress) {
            // progressReported flips only on the first call, and every call, including the first,
            // is forwarded to SendMessageCallback.
            if (!progressReported) {
                if(message.getSubType() != 0 &&
                        message.getSubType() != 2 &&
                        message.getSubType() != 1 &&
                        message.getSubType() == 4) {}
                progressReported = true;
            }
            super.onProgress(progress);
        }
    }
}
