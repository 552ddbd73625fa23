/*
 * Sorts contacts by online status, lower getOnlineStatus values first. It falls back to
 * ContactComparator's pinyin-and-name order when the statuses are equal or when either contact is
 * not an IIMContact. compare is overridden only so that it goes through this class's
 * compareContacts.
 */
package unnamed;

import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

public class OnlineStatusComparator extends ContactComparator {
    @Override
    public int compare(IContact contact1, IContact contact2) {
        return compareContacts(contact1, contact2);
    }

    @Override
    public int compareContacts(IContact contact1, IContact contact2) {
        // instanceof is false for null, so null contacts reach the superclass, which puts them
        // last.
        if (contact1 instanceof IIMContact && contact2 instanceof IIMContact) {
            if (((IIMContact) contact1).getOnlineStatus() < ((IIMContact) contact2).getOnlineStatus()) {
                return -1;
            } else if (((IIMContact) contact1).getOnlineStatus() > ((IIMContact) contact2).getOnlineStatus()) {
                return 1;
            } else {
                return super.compareContacts(contact1, contact2);
            }
        } else {
            return super.compareContacts(contact1, contact2);
        }
    }

}
