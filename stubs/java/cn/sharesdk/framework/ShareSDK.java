// Stand-in for ShareSDK (third-party sign-in and sharing, outside code that can't be had here): a plain stand-in.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Hands out one Platform object per platform name. Once a Context is known (initSDK or
 * getPlatform(Context, String)), each platform's account is kept in the app's
 * SharedPreferences, so a sign-in outlasts the process; before that it is kept in memory.
 */
public final class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
    private static Context appContext;

    private ShareSDK() {
    }

    /** Remembers the application; a different application starts with fresh platform objects. */
    public static synchronized void initSDK(Context context) {
        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (app != appContext) {
            appContext = app;
            PLATFORMS.clear();
        }
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    /** The platform of that name (SinaWeibo, Wechat, WechatMoments, QQ, QZone), or null. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else {
                // Every other name gives null, including platforms ShareSDK itself offers, such as
                // WechatFavorite.
                return null;
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /** A store for a platform's account: the app's SharedPreferences when known, else memory. */
    static synchronized PlatformDb newDb(String platformName) {
        SharedPreferences store = appContext == null ? null
                : appContext.getSharedPreferences("ShareSDK_" + platformName, Context.MODE_PRIVATE);
        return new PlatformDb(store);
    }
}
