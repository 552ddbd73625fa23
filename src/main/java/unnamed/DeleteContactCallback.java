/*
 * Handles the server reply to a contact deletion. On retcode 0 with a non-empty contact list, it
 * stores the new contacts timestamp and resets the first listed contact to type 0 in the cache and
 * the contacts table. Then, on the given handler's thread, it reports to the caller's callback and
 * tells the contact manager which id was deleted. Every other outcome, including onError, posts an
 * error to the callback on that handler.
 */
package unnamed;

import android.os.Handler;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspDelcontact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;

import java.util.List;

public class DeleteContactCallback implements IWxCallback {

    private LoginAccount account;
    private ContactsCache contactsCache;
    private IWxCallback callback;
    /**
     * All delegate and listener calls are posted here, so they run on this handler's thread rather
     * than the thread that delivered the reply.
     */
    private Handler handler;
    private AccountContactManager listener;

    public DeleteContactCallback(LoginAccount account, ContactsCache contactsCache, IWxCallback callback, Handler handler, AccountContactManager listener) {
        this.account = account;
        this.contactsCache = contactsCache;
        this.callback = callback;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object... result) {
        if (result != null && result.length == 1 && result[0] instanceof ImRspDelcontact) {
            ImRspDelcontact delcontact = ((ImRspDelcontact) result[0]);
            if (delcontact.getRetcode() == 0) {
                int timestamp = delcontact.getTimestamp();
                List<String> contactList = delcontact.getContactList();
                if (contactList != null && contactList.size() > 0) {
                    // Only the first id is handled; further ids in the reply are ignored.
                    final String contactId = contactList.get(0);
                    // The timestamp is stored even when the contact is not in the cache.
                    account.setContactsTimestamp(timestamp);
                    final Contact contact = contactsCache.getContact(contactId);
                    if (contact != null) {
                        contactsCache.setContactType(contact, 0);
                        DataBaseUtils.update(IMChannel.of(), ContactsConstract.com3.This, account.getWXContext().getBindId(), "userId = ?", new String[]{contactId}, contact.getContentValues());
                    }
                    if (callback != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                // contact may be null here when the id was not cached; the
                                // callback receives it as is, and the listener is notified after
                                // it.
                                callback.onSuccess(contact);
                                listener.notifyDeleteContact(new String[]{contactId});
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                listener.notifyDeleteContact(new String[]{contactId});
                            }
                        });
                    }
                    return;
                }
            }
        }
        // Reached for a malformed result, a non-zero retcode or an empty contact list; the error
        // code is always -1 with an empty message.
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    @Override
    public void onError(final int errCode, final String description) {
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onError(errCode, description);
                }
            }
        });
    }

    @Override
    public void onProgress(int progress) {
    }
}
