// Stand-in for ShareSDK (third-party sign-in and sharing, outside code that can't be had here): a plain stand-in.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.content.SharedPreferences;

/** The signed-in account of one platform: user id, name, icon, gender, tokens. */
public class PlatformDb {

    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
    private static final String USER_ICON = "userIcon";
    private static final String USER_GENDER = "userGender";
    private static final String TOKEN = "token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRES_IN = "expiresIn";

    private final Map<String, String> values = new HashMap<String, String>();
    private final SharedPreferences store;

    /** store may be null: the values are then kept in memory only. */
    PlatformDb(SharedPreferences store) {
        this.store = store;
        if (store != null) {
            for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    private synchronized void put(String key, String value) {
        values.put(key, value);
        if (store != null) {
            store.edit().putString(key, value).commit();
        }
    }

    public String getUserId() {
        return get(USER_ID);
    }

    public String getUserName() {
        return get(USER_NAME);
    }

    public String getUserIcon() {
        return get(USER_ICON);
    }

    /** "m", "f", or "" when not known (always "" for the local accounts). */
    public String getUserGender() {
        String gender = get(USER_GENDER);
        return gender == null ? "" : gender;
    }

    public String getToken() {
        return get(TOKEN);
    }

    public void putExpiresIn(long expiresIn) {
        put(EXPIRES_IN, String.valueOf(expiresIn));
    }

    /**
     * Signs in the local account named after the platform: user id "<platformName>_local", user
     * name the platform name, no icon, gender not known, and fresh tokens.
     */
    void signInLocal(String platformName) {
        put(USER_ID, platformName + "_local");
        put(USER_NAME, platformName);
        put(USER_ICON, "");
        put(USER_GENDER, "");
        // Random hex made from UUIDs, whereas ShareSDK keeps here the tokens the platform issued
        // at authorization, so no real platform accepts these.
        put(TOKEN, UUID.randomUUID().toString().replace("-", ""));
        put(REFRESH_TOKEN, UUID.randomUUID().toString().replace("-", ""));
    }

    /** Forgets the account. */
    synchronized void clear() {
        values.clear();
        if (store != null) {
            store.edit().clear().commit();
        }
    }
}
