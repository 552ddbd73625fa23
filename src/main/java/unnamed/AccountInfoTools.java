/*
 * Keeps a two-way registry between app keys and the 8-character account prefixes derived from
 * them, along with the start key and the app id the process runs under. initAppKey and
 * validateAppKey register a key through getAppKeyPrefix. initAppInfo then picks the app id from
 * whether a start key is set, and getAppKey and getResolvedTargetKey read the registry back. Both
 * maps are guarded by the class lock, which the static synchronized methods and the block in
 * getResolvedTargetKey share.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app keys this process knows and the 8-character account prefixes that go with them. Every
 * chat account id is prefix + user id; a prefix is derived from its app key the same way on every
 * call, and is never cntaobao or cnhhupan, so accounts of an app key are "open" accounts.
 */
public class AccountInfoTools {

    private static final String TAG = "AccountInfoTools";

    /**
     * Both maps are filled together in getAppKeyPrefix and are only touched under the class lock;
     * no entry is ever removed.
     */
    private static final Map<String, String> prefixesByAppKey = new HashMap<String, String>();
    private static final Map<String, String> appKeysByPrefix = new HashMap<String, String>();
    /**
     * The app id of an app started with its own app key: none of the kit maker's own hosted apps
     * (1-3, 8...), so no app-specific rule (site prefixes, the maker's config and statistics)
     * applies, and account names are used as they are.
     */
    public static final int OPEN_APP_ID = 0;

    private static String appKey;
    /**
     * Read from the channel when the class loads; it becomes OPEN_APP_ID only when initAppInfo
     * runs after a non-empty key was set.
     */
    private static int appId = IMChannel.getCurrentAppId();

    /** The app key the kit was started with. */
    public static void initAppKey(String key) {
        appKey = key;
        // Registers the key's prefix at once but leaves appId unchanged, so initAppInfo has to
        // follow for the app id to switch.
        getAppKeyPrefix(key);
    }

    /** With a start key the app is an open app (OPEN_APP_ID); without, the channel's id stays. */
    public static void initAppInfo() {
        if (!TextUtils.isEmpty(appKey)) {
            appId = OPEN_APP_ID;
            getAppKeyPrefix(appKey);
        } else {
            appId = IMChannel.getCurrentAppId();
        }
    }

    public static int getAppId() {
        return appId;
    }

    /**
     * "im" plus six hex digits of the key's hash; null for an empty key. The key is remembered,
     * so getAppKey(prefix) finds it again.
     */
    public static synchronized String getAppKeyPrefix(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String prefix = prefixesByAppKey.get(key);
        if (prefix == null) {
            // Only the low 24 bits of the hash survive, always as six hex digits after "im"; a
            // hash of 0x7A12BC34 gives "im12bc34". Two keys whose hashes share those bits get the
            // same prefix, and the reverse map then keeps the key registered last.
            prefix = String.format(Locale.US, "im%06x", key.hashCode() & 0xffffff);
            prefixesByAppKey.put(key, prefix);
            appKeysByPrefix.put(prefix, key);
        }
        return prefix;
    }

    /** Same as getAppKeyPrefix. */
    public static String getKeyPrefix(String key) {
        return getAppKeyPrefix(key);
    }

    /** Same as getAppKeyPrefix. */
    public static String getPrefixByAppKey(String key) {
        return getAppKeyPrefix(key);
    }

    /** The app key a prefix was derived from; null for a prefix of no known key. */
    public static synchronized String getAppKey(String prefix) {
        return prefix == null ? null : appKeysByPrefix.get(prefix);
    }

    /** An empty key is only logged: the kit then uses the default account prefix. */
    public static void validateAppKey(String key) {
        if (TextUtils.isEmpty(key)) {
            CrashReporter.w(TAG, "empty appKey, the default prefix is used");
            return;
        }
        getAppKeyPrefix(key);
    }

    /**
     * The prefix for an app key, or the prefix an account id already carries (its first 8
     * characters); null when neither applies.
     */
    public static String getResolvedTargetKey(String keyOrId) {
        if (TextUtils.isEmpty(keyOrId)) {
            return null;
        }
        // Takes the same lock as the static synchronized methods, so both maps are read while no
        // registration is half done.
        synchronized (AccountInfoTools.class) {
            if (prefixesByAppKey.containsKey(keyOrId)) {
                return prefixesByAppKey.get(keyOrId);
            }
            // An account id whose prefix belongs to a registered key keeps that prefix.
            if (appKeysByPrefix.containsKey(AccountUtils.getUserPrefix(keyOrId))) {
                return AccountUtils.getUserPrefix(keyOrId);
            }
        }
        if (keyOrId.equals(appKey)) {
            return getAppKeyPrefix(keyOrId);
        }
        // Falls back to the id's prefix even when no registered key owns it, so getAppKey may
        // return null for this result.
        return AccountUtils.getUserPrefix(keyOrId);
    }

    /** An account whose session lost its id gets it back from the account name. */
    public static void recoverAccount(LoginAccount account) {
        AccountSession session = account.getWXContext();
        if (TextUtils.isEmpty(session.getUserId())) {
            // The account and its session must be non-null; an id that is already set is left as
            // it is.
            session.setId(session.getAccountName());
        }
    }
}
