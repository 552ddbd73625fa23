/*
 * A conversation target that points at no object: getTarget always returns null.
 */
package unnamed;

/**
 * The target of a conversation that has no contact or tribe behind it.
 */
public abstract class BaseConversationTarget extends ConversationTarget {

    @Override
    public Object getTarget() {
        return null;
    }
}
