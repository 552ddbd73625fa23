/*
 * Two-step handler for the union contact list request. onSuccess only records the response and a
 * CONTACTS_STATE, then calls the CompleteCallBack on every outcome. updateContacts, called later,
 * turns the stored response into cache updates when its timestamp differs from the account's, and
 * hands the ids to a ContactSyncTask that drops friends no longer listed. updateContacts needs a
 * response stored by a successful onSuccess.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.contact.callback.CONTACTS_STATE;
import com.alibaba.mobileim.lib.presenter.contact.callback.CompleteCallBack;

import java.util.ArrayList;
import java.util.List;

public class UnionContactCallback implements IWxCallback {
    public static final String TAG = UnionContactCallback.class.getSimpleName();

    /**
     * Moves from STATE_INIT to STATE_SUCCESS or STATE_FAILED only in onSuccess; onError leaves it
     * unchanged.
     */
    private CONTACTS_STATE state = CONTACTS_STATE.STATE_INIT;
    private CompleteCallBack completeCallback;
    private ImRspGetUnionContact unionContactRsp;
    private AccountContactManager listener;

    public UnionContactCallback(CompleteCallBack callback, AccountContactManager listener) {
        this.completeCallback = callback;
        this.listener = listener;
    }

    public CONTACTS_STATE getState() {
        return state;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // onFinish is called before logging, and the state keeps its previous value, so after an
        // error on a first attempt getState still returns STATE_INIT.
        completeCallback.onFinish();
        if (IMChannel.This) {
            CrashReporter.d(TAG, "onError code=" + errCode + " info=" + errMsg);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(Object... result) {
        if (result != null && result.length == 1) {
            ImRspGetUnionContact contactsrsp = (ImRspGetUnionContact) result[0];
            if (contactsrsp != null && contactsrsp.getRetcode() == 0) {
                // Kept for updateContacts, which reads it without a null check.
                unionContactRsp = contactsrsp;
                state = CONTACTS_STATE.STATE_SUCCESS;
                completeCallback.onFinish();
            } else {
                String errorString = "get wwcontact err";
                if (contactsrsp != null) {
                    errorString += " =" + contactsrsp.getRetcode();
                }
                CrashReporter.w(TAG, errorString);
                state = CONTACTS_STATE.STATE_FAILED;
                completeCallback.onFinish();
            }
        } else {
            state = CONTACTS_STATE.STATE_FAILED;
            completeCallback.onFinish();
            if (IMChannel.This) {
                CrashReporter.d(TAG, "failed");
            }
        }
    }

    /**
     * Example: stored timestamp 7, and a reply with timestamp 9 and contacts a and b. Both become
     * type 1 in the cache, the account timestamp becomes 9 and true is returned; a ContactSyncTask
     * over [a, b] then resets any other type-1 contact. With a reply timestamp of 7, nothing is
     * touched and false is returned.
     */
    public boolean updateContacts(final ContactsCache contactsCache, final AccountContactManager listener, final LoginAccount account) {
        boolean isUpdated = true;
        int timestamp = unionContactRsp.getTimestamp();
        if (!(timestamp == account.getContactsTimestamp())) {
            final List<String> addContactIds = new ArrayList<String>();
            StringBuilder ids = new StringBuilder();
            List<ContactInfo> contacts = unionContactRsp.getContactList();
            int contactsize = contacts.size();
            ContentValues[] cvs = new ContentValues[contactsize];
            String userId = null;
            for (int index = 0; index < contactsize; index++) {
                ContactInfo info = contacts.get(index);
                // Entries that are null or have no id are skipped, so they neither update the
                // cache nor reach the sync task.
                if (info != null && info.getContactId() != null) {
                    userId = info.getContactId();
                    info.setContactId(userId);
                    Contact tempContact = contactsCache.getOrCreateContact(userId, info.getNickName());
                    if (tempContact != null) {
                        // A changed non-empty nickname renames the contact and regenerates its
                        // spelling; a missing short pinyin also triggers generation.
                        if (!TextUtils.isEmpty(info.getNickName()) && !info.getNickName().equals(tempContact.getUserName())) {
                            tempContact.setUserName(info.getNickName());
                            tempContact.generateSpell();
                        }
                        if (tempContact.getShortPinyins() == null) {
                            tempContact.generateSpell();
                        }
                        tempContact.setGroupId(info.getGroupId());
                        contactsCache.setContactType(tempContact, 1);
                        if (TextUtils.isEmpty(tempContact.getAvatarPath())) {
                            ids.append(userId);
                            ids.append(",");
                        }
                        // msgRecFlag is copied from the receive-flag cache, keyed by lid, when that map
                        // holds the lid.
                        if (contactsCache.getMsgRecFlags().containsKey(tempContact.getLid())) {
                            tempContact.setMsgRecFlag(contactsCache.getMsgRecFlags().get(tempContact.getLid()));
                        }
                        cvs[index] = tempContact.getContentValues();
                    }
                    // The id is added even when getOrCreateContact returned null.
                    addContactIds.add(userId);
                }
            }
            // The task is created and executed on the main looper, as AsyncTask requires, so the
            // sync runs asynchronously and is not reflected in the returned value.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new ContactSyncTask(account, addContactIds, contactsCache, listener).execute();
                }
            });
            account.setContactsTimestamp(timestamp);
        } else {
            isUpdated = false;
        }
        return isUpdated;
    }
}
