/*
 * Handles a shop conversation, whose actual peer (targetId) can differ from the conversation id
 * and is chosen among several candidate user ids. setTargetId takes the first candidate whose
 * contact has online status 0. It tries the requested id, then the model's userIds from last to
 * first, then the authors of loaded messages, and finally falls back to the conversation id.
 * refreshLatestMessage keeps the latest author who is not this user at the end of userIds, and for
 * pushed messages it switches targetId to that author. setTargetIdAndCheck marks a target as
 * pending, and checkTargetId then reselects it and posts a notice saying whether that target was
 * kept.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.IShopConversation;

public class ShopConversationImpl extends P2PConversationImpl implements IShopConversation {
    private boolean targetPending;

    public ShopConversationImpl(LoginAccount account, IConversation.IConversationListListener listener, ConversationModel model, Context context) {
        // The parent constructor has already set targetId to the conversation id. The overridden
        // setTargetId below may replace it with a candidate based on the last user id. With no
        // user ids, the conversation id stays.
        super(account, listener, model, context);
        String[] userIds = model.getUserIds();
        if (userIds != null && userIds.length > 0) {
            setTargetId(userIds[userIds.length - 1]);
        }
    }


    @Override
    public void setTargetId(String targetId) {
        // An empty id or this user's own id leaves targetId unchanged.
        if (TextUtils.isEmpty(targetId) || TextUtils.equals(targetId, imContext.getLid())) {
            //忽略自己
            return;
        }
        IIMContact contact = contactManager.getContact(targetId);
        if (contact != null && contact.getOnlineStatus() == 0) {
            setTargetIdRaw(targetId);
            return;
        }
        String[] userIds = conversationModel.getUserIds();
        if (userIds != null) {
            String senderId;
            // The scan runs from the newest entry backwards. It skips the requested id and the
            // conversation id, which is used only as the final fallback.
            for (int i = userIds.length - 1; i >= 0; --i) {
                senderId = userIds[i];
                if (TextUtils.equals(targetId, senderId)
                        || TextUtils.equals(conversationModel.getConversationId(), senderId)) {
                    continue;
                }
                contact = contactManager.getContact(senderId);
                if (contact != null && contact.getOnlineStatus() == 0) {
                    setTargetIdRaw(senderId);
                    return;
                }
            }
        }
        String userId;
        // Authors who are this user, the requested id or the conversation id are skipped.
        for (YWMessage message : messageLoader.darkness()) {
            IMsg msg = (IMsg) message;
            userId = msg.getAuthorId();
            if (AccountUtils.isSameUser(msg.getAuthorId(), imContext.getLid())
                    || TextUtils.equals(msg.getAuthorId(), targetId)
                    || TextUtils.equals(msg.getAuthorId(), conversationModel.getConversationId())) {
                continue;
            }
            contact = contactManager.getContact(userId);
            if (contact != null && contact.getOnlineStatus() == 0) {
                setTargetIdRaw(userId);
                return;
            }
        }
        // If no candidate has online status 0, the conversation id becomes the target.
        setTargetIdRaw(conversationModel.getConversationId());
    }

    private void setTargetIdRaw(String cid) {
        targetId = cid;
    }

    @Override
    protected IMsg refreshLatestMessage(int messageBuilderType, boolean isPush, int position, int flag) {
        IMsg message = super.refreshLatestMessage(messageBuilderType, isPush, position, flag);
        IMsg latestMsg = (IMsg) messageLoader.I();
        // Example: userIds ["a","b","c"] with author "a" shifts left in place to ["b","c","a"].
        // Author "d" is not found, so a new array ["a","b","c","d"] is stored. Author "c" is
        // already last and nothing changes.
        if (latestMsg != null && !AccountUtils.isSameUser(imContext.getLid(), latestMsg.getAuthorId())) {
            //如果最新消息不是自己发的，则更当前作者id到末尾
            String authorId = latestMsg.getAuthorId();
            String[] userIds = conversationModel.getUserIds();
            if (userIds == null || userIds.length == 0) {
                userIds = new String[]{authorId};
                conversationModel.setUserIds(userIds);
            } else {
                if (!TextUtils.equals(userIds[userIds.length - 1], authorId)) {
                    boolean found = false;
                    int length = userIds.length;
                    for (int i = 0; i < length; ++i) {
                        String userId = userIds[i];
                        if (!found && TextUtils.equals(userId, authorId)) {
                            found = true;
                        }
                        if (found) {
                            if (i + 1 < length) {
                                userIds[i] = userIds[i + 1];
                            } else {
                                userIds[i] = authorId;
                            }
                        }
                    }
                    if (!found) {
                        String[] newUserIds = new String[userIds.length + 1];
                        newUserIds[userIds.length] = authorId;
                        length = userIds.length;
                        for (int i = 0; i < length; ++i) {
                            newUserIds[i] = userIds[i];
                        }
                        conversationModel.setUserIds(newUserIds);
                    } else {
                        conversationModel.setUserIds(userIds);
                    }
                }
            }
            //如果最新消息是对方发过来的，则更新当前会话聊天对象为最后一条发消息的对象
            if (isPush && position > 0 && !TextUtils.equals(authorId, imContext.getLid())) {
                this.setTargetIdRaw(authorId);
            }
        }
        return message;
    }

    @Override
    public boolean isP2PConversation() {
        return true;
    }

    @Override
    public void checkTargetId() {
        // The previous target is kept so it can be compared after reselection.
        String cid = targetId;
        IIMContact contact;
        setTargetId(targetId);
        // A notice is posted only when a target was pending. The flag is cleared whether or not a
        // notice was posted.
        if (targetPending) {
            if (TextUtils.equals(cid, targetId)) {
                contact = contactManager.getContact(targetId);
                String name = contact != null ? contact.getShowName() : cid;
                messageLoader.thing(cid, name + "为您服务");
            } else {
                contact = contactManager.getContact(cid);
                String name = contact != null ? contact.getShowName() : cid;
                messageLoader.thing(cid, name + "不在线，将分配其它客服为您服务");
            }
        }
        targetPending = false;
    }

    protected void setTargetIdAndCheck(String targetId) {
        this.targetId = targetId;
        // A target equal to the conversation id never becomes pending.
        if (!TextUtils.equals(conversationModel.getConversationId(), targetId)) {
            targetPending = true;
        }
    }
}
