/*
 * Each method checks account, which stays null until setAccount is called; without it, callbacks
 * hear an error with code 0. Only setCloudJson does real work, passing the request on to the
 * account's contact manager. A null callback means failures go unreported.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.cloud.YWCloudManager;

/**
 * The login service's cloud side. After login, when the app keeps its contacts in sync, it asks
 * the account's contact manager for the full contact list.
 */
public class CloudManagerImpl implements YWCloudManager {
    /**
     * Not set by any constructor; setAccount must run after login, and while this is null every
     * call takes its error path.
     */
    private LoginAccount account;

    public void setAccount(LoginAccount account) {
        this.account = account;
    }

    @Override
    public void setCloudJson(IWxCallback callback) {
        if (account != null && account.getContactManager() != null) {
            // Both the account and its contact manager must exist; the callback goes on to
            // syncContacts unchanged.
            account.getContactManager().syncContacts(1, callback);
        } else if (callback != null) {
            callback.onError(0, "not logged in");
        }
    }

    /**
     * No messages are kept on a server this account can reach, so no password opens any: the
     * callback hears an error.
     */
    @Override
    public void verifyCloudPassword(String password, IWxCallback callback) {
        if (callback != null) {
            callback.onError(0, account == null ? "not logged in" : "no cloud messages");
        }
    }

    /** Keeping messages on a server can't be turned on here; turning it off always succeeds. */
    @Override
    public void setCloudState(boolean open, IWxCallback callback) {
        if (callback == null) {
            return;
        }
        if (open) {
            callback.onError(0, "no cloud messages");
        } else {
            callback.onSuccess();
        }
    }
}
