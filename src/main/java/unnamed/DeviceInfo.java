/*
 * Reports device facts as a fresh map built on each call. The network kind comes from the
 * connectivity service's active network, and mobile networks are sorted into a generation by their
 * subtype.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts about the device read when asked. "netType" is "wifi", "2g", "3g" or "4g", and is left out
 * when there is no active network or its kind is unknown.
 */
public class DeviceInfo {

    public static Map<String, Object> read(Context context) {
        // A new map is made per call, so callers may change it freely, and an empty map means
        // nothing was known.
        Map<String, Object> info = new HashMap<String, Object>();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no network.
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting adds nothing.
        if (network != null && network.isConnected()) {
            String netType = null;
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Types other than wifi and mobile, such as ethernet or bluetooth, leave netType
                // null and so add nothing.
                netType = mobileGeneration(network.getSubtype());
            }
            if (netType != null) {
                info.put("netType", netType);
            }
        }
        return info;
    }

    /**
     * Maps a TelephonyManager subtype to a generation label. Any subtype not listed, including
     * NETWORK_TYPE_UNKNOWN, gives null, so read leaves netType out.
     */
    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return null;
        }
    }
}
