/*
 * Applies the server's block list reply to the contacts cache and table. On retcode 0, every
 * contact cached as blocked is first reset to type 0, then each listed id is fetched or created
 * and set to type 5. The stored rows are rewritten and the contact manager is told of the change.
 * Retcode 1 only updates the saved timestamp. The result reaches the callback on the main thread
 * as the total count.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlackListCallback implements IWxCallback {
    private static final String TAG = BlackListCallback.class.getSimpleName();

    private ContactsCache contactsCache;
    private LoginAccount session;
    private AccountContactManager contactManager;
    private IWxCallback callback;
    /**
     * Timestamp saved by an earlier sync; a new one is written to the prefs only when it differs
     * from this.
     */
    private int storedTimestamp;

    public BlackListCallback(ContactsCache contactsCache, LoginAccount session, AccountContactManager contactManager, IWxCallback callback, int storedTimestamp) {
        this.contactsCache = contactsCache;
        this.session = session;
        this.storedTimestamp = storedTimestamp;
        this.contactManager = contactManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
        if (result != null && result.length == 1 && result[0] instanceof CntRspGetblack) {
            final CntRspGetblack getblack = (CntRspGetblack) result[0];
            ArrayList<String> blackIds = getblack.getBlackList();
            int timestamp = getblack.getTimestamp();
            final int totalCount = getblack.getTotalCount();
            if (getblack.getRetcode() == 0) {
                Map<String, Contact> blackMap = contactsCache.getBlockedContacts();
                List<Contact> removeList = new ArrayList<Contact>();
                for (Contact contact : blackMap.values()) {
                    // Resetting all blocked contacts first means any contact not relisted below
                    // ends as type 0.
                    contact.setType(0);
                    contactsCache.addContact(contact);
                    removeList.add(contact);
                }
                blackMap.clear();
                Context context = IMChannel.of();
                List<Contact> blacks = new ArrayList<Contact>();
                AccountSession wxContext = session.getWXContext();
                if (blackIds != null && blackIds.size() > 0) {
                    int len = blackIds.size();
                    for (int i = 0; i < len; i++) {
                        String userId = blackIds.get(i);
                        Contact contact = contactsCache.getOrCreateContact(userId, null);
                        contactsCache.setContactType(contact, 5);
                        blacks.add(contact);
                        // removeList ends up holding only contacts that were blocked before and
                        // are missing from the new list.
                        if (removeList.contains(contact)) {
                            removeList.remove(contact);
                        }
                    }
                    // Previously blocked contacts missing from the new list are written back as well
                    if (removeList.size() > 0) {
                        for (Contact contact : removeList) {
                            if (!blacks.contains(contact)) {
                                blacks.add(contact);
                            }
                        }
                    }
                    // Example: blocked before {a, b}, new list [b, c]. a and b go to type 0, then
                    // b and c to type 5, so removeList keeps a and blacks is [b, c, a]. The type=5
                    // rows are deleted, then b and c are inserted as type 5 and a as type 0.
                    DataBaseUtils.delete(context, ContactsConstract.com3.This, wxContext.getBindId(), "type=5", null);
                    int size = blacks.size();
                    if (size > 0) {
                        ContentValues[] values = new ContentValues[size];
                        for (int i = 0; i < size; i++) {
                            Contact contact = blacks.get(i);
                            values[i] = contact.getContentValues();
                        }
                        DataBaseUtils.insert(context, ContactsConstract.com3.This, wxContext.getBindId(), values);
                    }
                } else if (blackIds != null && blackIds.size() == 0) {
                    // An empty list leaves no contact of type 5. The contacts reset by the first
                    // loop are written back as rows, without a type=5 delete beforehand.
                    int size = removeList.size();
                    if (size > 0) {
                        ContentValues[] values = new ContentValues[size];
                        for (int i = 0; i < size; i++) {
                            Contact contact = removeList.get(i);
                            values[i] = contact.getContentValues();
                            contactsCache.setContactType(contact, 0);
                        }
                        DataBaseUtils.insert(context, ContactsConstract.com3.This, wxContext.getBindId(), values);
                    }
                }

                // Empty list despite a positive total and an empty cache: lower the timestamp so it differs from the stored one
                if (blackIds == null || blackIds.size() == 0) {
                    // Example: stored 10, reply 10, total 3, an empty list and no blocked contacts
                    // cached. The timestamp becomes 9 and is saved, so the stored value differs
                    // from the server's next time.
                    if (storedTimestamp == timestamp && totalCount > 0) {
                        if (contactsCache.getBlockedContacts().size() == 0) {
                            timestamp--;
                        }
                    }
                }
                if (storedTimestamp != timestamp) {
                    session.getInternalConfig().setIntPrefs(IMChannel.of(), "black_list_timestamp_new", timestamp);
                }
                // Cache and table work above happens on the calling thread; only onChange(1) and
                // the callback are posted to the main looper, in that order.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        contactManager.onChange(1);
                        if (callback != null) {
                            callback.onSuccess(totalCount);
                        }
                    }
                });
                return;
            } else if (getblack.getRetcode() == 1) {
                // Retcode 1 leaves cache and table as they are; only the timestamp rule and the
                // callback run, and onChange is not fired.
                if (blackIds == null || blackIds.size() == 0) {
                    if (storedTimestamp == timestamp && totalCount > 0) {
                        if (contactsCache.getBlockedContacts().size() == 0) {
                            timestamp--;
                        }
                    }
                }
                if (storedTimestamp != timestamp) {
                    session.getInternalConfig().setIntPrefs(IMChannel.of(), "black_list_timestamp_new", timestamp);
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(totalCount);
                        }
                    }
                });
                return;
            }
        }
        // Reached for a malformed result or any retcode other than 0 or 1; unlike success, the
        // error is delivered on the current thread.
        if (callback != null) {
            callback.onError(-1, "");
        }
    }

    @Override
    public void onError(int errCode, String description) {
        // Server errors go straight to the delegate on the calling thread.
        if (callback != null) {
            callback.onError(errCode, description);
        }
    }

    @Override
    public void onProgress(int progress) {
    }
}
