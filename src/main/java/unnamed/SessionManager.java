/*
 * Gathers what a chat login needs from three places: UserHelper gives the user id, AppPrefs the
 * login type and password, and ChannelManager the app key. LoginSession then supplies the YWIMKit
 * whose login service does the work. Logout only asks LoginSession for its current kit and logs
 * that kit out, with no callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Joins the app's own login to the chat login. After the app has logged its user in, refresh
 * logs the same user into chat with the password the app keeps for it; at the app's logout the
 * chat login ends too.
 */
public class SessionManager {

    private static final String TAG = "SessionManager";

    /** What UserHelper.getUserId() answers while the app has no logged-in user. */
    private static final String NO_USER = "xx";

    /**
     * Logs the app's current user into chat, as the chat screens do when they find no login. The
     * user id is the one the app keeps after its own login (UserHelper, over ThisApp's user data:
     * the app saves no user id elsewhere). Before the app's login there is no user and nothing is
     * done.
     */
    public static void refresh(Context context) {
        String userId = UserHelper.getUserId();
        String password = chatPassword(context);
        String appKey = ChannelManager.getInstance().getAppKey();
        // Returns before asking for a kit when any of these is missing, so no login is tried with
        // an empty password or the placeholder user. The app key is not checked here.
        if (TextUtils.isEmpty(userId) || NO_USER.equals(userId) || TextUtils.isEmpty(password)) {
            CrashReporter.w(TAG, "refresh without a user or password");
            return;
        }
        YWIMKit kit = LoginSession.getIMKit(userId, appKey);
        // LoginSession may have no kit for this user and key; then nothing is logged in and
        // nothing is written to the log.
        if (kit == null) {
            return;
        }
        // The login runs asynchronously. refresh returns at once, and the outcome only reaches the
        // log through the callback, never the caller.
        kit.getLoginService().login(KitLoginParam.create(userId, password), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                CrashReporter.i(TAG, "chat login success");
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                CrashReporter.w(TAG, "chat login failed code=" + code + " info=" + info);
            }
        });
    }

    /**
     * The password the chat screens log in with: the stored app password after a password login,
     * the platform's user id after a third-party login.
     */
    private static String chatPassword(Context context) {
        String loginType = AppPrefs.getString(context, "login_type");
        String accountType = AppPrefs.getString(context, "account_type");
        // Preference values are strings. login_type "0" is a password login; "1" is a third-party
        // login, whose account_type picks Weibo ("01"), WeChat ("02") or QQ ("03"). E.g. type "1"
        // with account "02" returns the WeChat user id kept in ShareSDK's store.
        if ("0".equals(loginType)) {
            return AppPrefs.getString(context, "login_password");
        }
        if ("1".equals(loginType)) {
            if ("01".equals(accountType)) {
                return ShareSDK.getPlatform(SinaWeibo.NAME).getDb().getUserId();
            }
            if ("02".equals(accountType)) {
                return ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId();
            }
            if ("03".equals(accountType)) {
                return ShareSDK.getPlatform(QQ.NAME).getDb().getUserId();
            }
        }
        // Any other combination gives an empty password, which makes refresh stop before logging
        // in.
        return "";
    }

    public static void refreshSession(Context context) {
        refresh(context);
    }

    /**
     * Ends the chat login of the current kit, if there is one.
     */
    public static void logout(Context context) {
        clear();
    }

    public static void clear() {
        YWIMKit kit = LoginSession.getIMKit();
        if (kit != null) {
            kit.getLoginService().logout(null);
        }
    }
}
