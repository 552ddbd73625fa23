/*
 * Persists the last chat login in preferences through PrefsUtils so a later start can log in
 * again. markLoggedIn copies the current account from IMSdkFacade's core map, and markLoggedOut
 * only flips a flag. The getters read the stored values back, with defaults when nothing was
 * written. Every access resolves its Context through IMChannel.of().
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.channel.IMChannel;

/**
 * What the kit remembers of the last chat login for an automatic login at the next start: user,
 * app key, session token, app id and account type, written at each login success; a logout marks
 * the info as not to be replayed.
 */
public class LoginSettings {

    /**
     * Returned by getAccountType when no account type has been stored, since stored types are
     * YWAccountType ordinals, which are never negative.
     */
    public static final int unsetAccountType = -1;

    private static final String USER_ID = "auto_login_user_id";
    private static final String APP_KEY = "auto_login_app_key";
    private static final String TOKEN = "auto_login_token";
    private static final String APP_ID = "auto_login_app_id";
    private static final String ACCOUNT_TYPE = "auto_login_account_type";
    private static final String LOGGED_OUT = "auto_login_logged_out";

    private static Context context() {
        return IMChannel.of();
    }

    public static String getUserId() {
        return PrefsUtils.getString(context(), USER_ID);
    }

    public static String getAppKey() {
        return PrefsUtils.getString(context(), APP_KEY);
    }

    public static String getToken() {
        return PrefsUtils.getString(context(), TOKEN);
    }

    /** 2 (the default app) until a login has been remembered. */
    public static int getAppId() {
        return PrefsUtils.getInt(context(), APP_ID, 2);
    }

    public static int getAccountType() {
        return PrefsUtils.getInt(context(), ACCOUNT_TYPE, unsetAccountType);
    }

    /**
     * True while the remembered login ended with a logout: its info is kept but must not be
     * replayed.
     */
    public static boolean hasAutoLoginInfo() {
        // Reads the flag that markLoggedOut sets and markLoggedIn clears; it is false before
        // either has run.
        return PrefsUtils.getBoolean(context(), LOGGED_OUT, false);
    }

    /** Remembers the account that just logged in (IMSdkFacade's current account). */
    public static void markLoggedIn() {
        // The core is looked up by the current account id. If it is missing, is not a
        // WxLoginService, or has no account, nothing is written and earlier values stay.
        Object core = IMSdkFacade.getIMCoreMap().get(IMSdkFacade.getCurrentAccountId());
        if (!(core instanceof WxLoginService)) {
            return;
        }
        LoginAccount account = ((WxLoginService) core).getWxAccount();
        if (account == null) {
            return;
        }
        String prefix = account.getPrefix();
        // Stores the short form of the account's lid, not the full id.
        PrefsUtils.put(context(), USER_ID, AccountUtils.getShortUserId(account.getLid()));
        // A null app key or session key is stored as "" so the preferences never hold null for
        // these keys.
        PrefsUtils.put(context(), APP_KEY, TextUtils.isEmpty(account.getAppKey()) ? "" : account.getAppKey());
        PrefsUtils.put(context(), TOKEN, account.getWXContext().getSessionKey() == null ? "" : account.getWXContext().getSessionKey());
        PrefsUtils.setInt(context(), APP_ID, IMChannel.getCurrentAppId());
        // A Taobao or Hupan prefix is stored as the wx ordinal; every other prefix is stored as
        // open.
        PrefsUtils.setInt(context(), ACCOUNT_TYPE, (AccountUtils.isTaobaoOrHupanId(prefix) ? YWAccountType.wx : YWAccountType.open).ordinal());
        // Written last, so the remembered info counts as replayable only after all the fields
        // above are stored.
        PrefsUtils.put(context(), LOGGED_OUT, false);
    }

    public static void markLoggedOut() {
        PrefsUtils.put(context(), LOGGED_OUT, true);
    }
}
