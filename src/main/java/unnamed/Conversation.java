/*
 * Abstract view of one conversation: subclasses implement the abstract getters, while getTarget
 * and mine are fixed aliases that just call getConversationTarget and getMessageService.
 * Overriding only an alias would make it disagree with the method it mirrors.
 */
package unnamed;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.message.MessageList;

/**
 * One chat as the kit hands it out: a conversation with a contact or a tribe, its unread count
 * and its last message.
 */
public abstract class Conversation {

    public abstract String getConversationId();

    public abstract YWConversationType getConversationType();

    public abstract int getUnreadCount();

    public abstract YWMessage getLastMessage();

    /** The kit's side of this conversation. */
    public abstract IConversation getImConversation();

    /** Whom the conversation is with: a ContactConversationTarget or a TribeConversationTarget. */
    public abstract ConversationTarget getConversationTarget();

    /**
     * Returns whatever getConversationTarget returns, including null.
     */
    public ConversationTarget getTarget() {
        return getConversationTarget();
    }

    /** The conversation's messages (loading, clearing). */
    public abstract MessageList getMessageService();

    /**
     * Same MessageList as getMessageService; no extra state is kept.
     */
    public MessageList mine() {
        return getMessageService();
    }
}
