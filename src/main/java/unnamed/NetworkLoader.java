/*
 * A lazily created singleton that adds forwarding methods on top of WxImNetwork. Each added method
 * passes its arguments, in the same order, to one inherited WxImNetwork method and returns what
 * that method returns. No state of its own is kept beyond the instance.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * The account's HTTP requests, as WxImNetwork builds them, under the names the account, cloud
 * and file classes call them by.
 */
public class NetworkLoader extends WxImNetwork {

    private static NetworkLoader instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized NetworkLoader getInstance() {
        if (instance == null) {
            instance = new NetworkLoader();
        }
        return instance;
    }

    /** The logged-in user's own profile. */
    public void fetchMyselfProfile(AccountSession account, IWxCallback callback) {
        // Forwards to getAccountProfile with the same account and callback.
        getAccountProfile(account, callback);
    }

    /** Same as syncP2PMessages. */
    public void queryP2PMessages(AccountSession account, String userId, long start, long end, int direction,
            String filter, boolean up, IWxCallback callback) {
        syncP2PMessages(account, userId, start, end, direction, filter, up, callback);
    }

    /** Same as syncTribeMessages. */
    public void queryTribeMessages(AccountSession account, long tribeId, long start, long end, int direction,
            String filter, boolean up, IWxCallback callback) {
        syncTribeMessages(account, tribeId, start, end, direction, filter, up, callback);
    }

    /** Same as verifyMessageSyncPwd. */
    public void verifyPassword(AccountSession account, String password, IWxCallback callback) {
        verifyMessageSyncPwd(account, password, callback);
    }

    /** Same as syncTribeAtContextMessage. */
    public void getCloudContext(AccountSession account, long tribeId, long seq, String curBuz, long timestamp,
            int before, int after, boolean up, IWxCallback callback) {
        syncTribeAtContextMessage(account, tribeId, seq, curBuz, timestamp, before, after, up, callback);
    }

    /** Same as syncTribeAtMsgReadUnReadList. */
    public void recallMessage(AccountSession account, IWxCallback callback, long tribeId, String userId, String buzId) {
        syncTribeAtMsgReadUnReadList(account, callback, tribeId, userId, buzId);
    }

    /** Same as syncGetRequest. */
    public byte[] downloadBytes(String url, IWxCallback callback) {
        // Returns whatever syncGetRequest returns for the url, and the callback is handed on to it
        // as well.
        return syncGetRequest(url, callback);
    }
}
