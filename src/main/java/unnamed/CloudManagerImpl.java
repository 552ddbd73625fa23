package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.cloud.YWCloudManager;

/**
 * The login service's cloud side. After login, when the app keeps its contacts in sync, it asks
 * the account's contact manager for the full contact list.
 */
public class CloudManagerImpl implements YWCloudManager {
    private LoginAccount account;

    public void setAccount(LoginAccount account) {
        this.account = account;
    }

    @Override
    public void setCloudJson(IWxCallback callback) {
        if (account != null && account.getContactManager() != null) {
            account.getContactManager().syncContacts(1, callback);
        } else if (callback != null) {
            callback.onError(0, "not logged in");
        }
    }
}
