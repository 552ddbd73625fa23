/*
 * Handles the server reply to taking a contact off the block list. On retcode 0 it resets the held
 * contact to type 0 in the cache and writes its row, then passes the id from the reply to the
 * callback. Anything else ends in onError(-1, ""), and all calls run on the thread that delivered
 * the reply.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;

public class RemoveBlackCallback implements IWxCallback {
    private AccountSession accountSession;
    private IWxCallback callback;
    private Contact contact;
    private ContactsCache contactStore;
    private AccountContactManager listener;

    public RemoveBlackCallback(AccountSession accountSession, IWxCallback callback, Contact contact, ContactsCache contactStore, AccountContactManager listener) {
        this.accountSession = accountSession;
        this.callback = callback;
        this.contact = contact;
        this.contactStore = contactStore;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object... result) {
        if (result != null && result.length == 1 && result[0] instanceof CntRspDelblack) {
            CntRspDelblack delblack = (CntRspDelblack) result[0];
            if (delblack.getRetcode() == 0) {
                // Debug logging happens only while IMChannel.This is true.
                if (IMChannel.This) {
                    CrashReporter.d("test", "移出黑名单成功");
                }
                if (contact != null) {
                    contactStore.setContactType(contact, 0);
                    // The row is written with insert rather than update, keyed by the session's
                    // bind id.
                    DataBaseUtils.insert(IMChannel.of(), ContactsConstract.com3.This, accountSession.getBindId(), contact.getContentValues());
                }
                // The callback gets the id reported by the server, not the Contact object, and is
                // called even when contact is null.
                String userId = delblack.getBlackId();
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                return;
            }
        }
        if (IMChannel.This) {
            CrashReporter.d("test", "移出黑名单失败");
        }
        if (callback != null) {
            callback.onError(-1, "");
        }
    }

    @Override
    public void onError(int errCode, String description) {
        if (callback != null) {
            callback.onError(errCode, description);
        }
    }

    @Override
    public void onProgress(int progress) {
    }
}
