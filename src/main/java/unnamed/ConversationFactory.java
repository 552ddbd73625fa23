/*
 * The overloads differ only by parameter type, so the argument's static type picks the
 * conversation kind.
 */
package unnamed;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversationType;

/**
 * Creates (or finds) the conversation with a user, a contact, a tribe, a service contact, or by
 * conversation id and type.
 */
public abstract class ConversationFactory {

    public abstract Conversation createConversation(String userId);

    public abstract Conversation createConversation(IYWContact contact);

    /**
     * An int argument widens to long and selects this overload, e.g. createConversation(5) makes a
     * tribe conversation.
     */
    public abstract Conversation createConversation(long tribeId);

    public abstract Conversation createConversation(EServiceContact eServiceContact);

    public abstract Conversation createConversation(String conversationId, YWConversationType conversationType);
}
