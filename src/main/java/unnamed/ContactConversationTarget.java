/*
 * Narrows getTarget's return type to IYWContact, and getContact returns that same object, so
 * callers need no cast.
 */
package unnamed;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * The target of a one-to-one conversation: the other contact.
 */
public abstract class ContactConversationTarget extends ConversationTarget {

    @Override
    public abstract IYWContact getTarget();

    public IYWContact getContact() {
        return getTarget();
    }
}
