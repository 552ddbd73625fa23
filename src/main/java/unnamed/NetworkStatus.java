/*
 * Answers the IM channel's queries about the phone: network state and type from Android's
 * ConnectivityManager, and the OS level from the build SDK number. Each network method looks up
 * the active network again through getActiveNetwork with the context given at construction, so
 * results follow the current connection.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.flow.PhoneInfoStatus;

/**
 * 获取系统网络信息
 *
 */
public class NetworkStatus implements PhoneInfoStatus {

    private Context context;

    public NetworkStatus(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        NetworkInfo network = getActiveNetwork(context);
        if (null != network) {
            final NetworkInfo.State state = network.getState();
            // Counts as available only when the network reports itself available and its state is
            // CONNECTED; no active network counts as unavailable.
            isNetworkAvailable = network.isAvailable() && state == NetworkInfo.State.CONNECTED;
        }

        return isNetworkAvailable;
    }

    @Override
    public String getNetworkType() {
        NetworkInfo networkInfo = getActiveNetwork(context);
        // Gives an empty string, not null, when no network is active, otherwise the type name such
        // as "WIFI" or "MOBILE".
        String networkType = null == networkInfo ? "" : networkInfo.getTypeName();
        return networkType;
    }

    @Override
    public String getAppVersion() {
        String version = IMChannel.This();
        return (null == version || version.trim().equals(""))? IMChannel.This() : version;
    }

    @Override
    public int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
