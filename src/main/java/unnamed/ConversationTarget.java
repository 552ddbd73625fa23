/*
 * Subclasses narrow getTarget's Object return type, as ContactConversationTarget does with
 * IYWContact.
 */
package unnamed;

/**
 * Whom a conversation is with: a contact, a tribe, or nobody in particular (custom conversations).
 */
public abstract class ConversationTarget {

    public abstract Object getTarget();
}
