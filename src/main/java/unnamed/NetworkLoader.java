package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * The account's HTTP requests, as WxImNetwork builds them, under the names the account, cloud
 * and file classes call them by.
 */
public class NetworkLoader extends WxImNetwork {

    private static NetworkLoader instance;

    public static synchronized NetworkLoader getInstance() {
        if (instance == null) {
            instance = new NetworkLoader();
        }
        return instance;
    }

    /** The logged-in user's own profile. */
    public void fetchMyselfProfile(AccountSession account, IWxCallback callback) {
        getAccountProfile(account, callback);
    }
}
