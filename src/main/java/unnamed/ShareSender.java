/*
 * Every public method fills a fresh Platform.ShareParams and hands it to the private send, which
 * looks the platform up by name, attaches the listener and starts the share. The platforms differ
 * in where the link goes: WeChat and Moments take it as url, QQ and QZone as titleUrl, and Weibo
 * both inside the text and as url. The overloads only reorder arguments or delegate, so a change
 * to what is shared belongs in the methods that build params.
 */
package unnamed;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a title, text, image URL and link to one platform through ShareSDK. When the context
 * is a PlatformActionListener (the sharing activity) it is told how the share ended.
 * The send* methods are the same as the share* ones under the names some callers use.
 */
public final class ShareSender {

    /**
     * Private, so this holder of static methods cannot be instantiated.
     */
    private ShareSender() {
    }

    /** WeChat friends; the link, if any, is expected in the text. */
    public static void shareWechat(Context context, String title, String text, String imageUrl) {
        // Passes null as the url, so the params carry no link of their own.
        shareWechat(context, title, text, imageUrl, null);
    }

    public static void shareWechat(Context context, String title, String text, String imageUrl,
            String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        send(context, Wechat.NAME, params);
    }

    public static void shareWechatMoments(Context context, String title, String text,
            String imageUrl, String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        send(context, WechatMoments.NAME, params);
    }

    /** QQ; note the link comes before the text. */
    public static void shareQq(Context context, String title, String titleUrl, String text,
            String imageUrl) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setImageUrl(imageUrl);
        send(context, QQ.NAME, params);
    }

    public static void shareQzone(Context context, String title, String text, String imageUrl,
            String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        // QZone gets the link as titleUrl, not url, as QQ does in shareQq.
        params.setTitleUrl(url);
        params.setText(text);
        params.setImageUrl(imageUrl);
        send(context, QZone.NAME, params);
    }

    /** Weibo; the link, if any, is expected in the text. */
    public static void share(Context context, String title, String text, String imageUrl) {
        // Goes to Weibo, not to WeChat as the four-argument shareWechat with the same parameter
        // list does. The two share overloads pick Weibo or QQ only by how many arguments they
        // take.
        sendWeibo(context, title, text, imageUrl, null);
    }

    /** QQ, the same as shareQq. */
    public static void share(Context context, String title, String titleUrl, String text,
            String imageUrl) {
        shareQq(context, title, titleUrl, text, imageUrl);
    }

    public static void sendWechat(Context context, String title, String text, String imageUrl) {
        shareWechat(context, title, text, imageUrl);
    }

    public static void sendWechatMoments(Context context, String title, String text,
            String imageUrl, String url) {
        shareWechatMoments(context, title, text, imageUrl, url);
    }

    /** Weibo: the link, if any, is added after the text, as Weibo posts carry it. */
    public static void sendWeibo(Context context, String title, String text, String imageUrl,
            String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        // The link is appended after one space, e.g. text "Hi" and url "L" give "Hi L". With a
        // null url the text is used unchanged.
        params.setText(url == null ? text : text + " " + url);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        send(context, SinaWeibo.NAME, params);
    }

    /** QQ; note the link comes before the text. */
    public static void sendQq(Context context, String title, String titleUrl, String text,
            String imageUrl) {
        shareQq(context, title, titleUrl, text, imageUrl);
    }

    private static void send(Context context, String platformName, Platform.ShareParams params) {
        Platform platform = ShareSDK.getPlatform(context, platformName);
        // A context that is not a listener sets the listener to null, replacing any listener set
        // earlier on the returned platform, and the share's outcome is then reported to no one.
        platform.setPlatformActionListener(context instanceof PlatformActionListener
                ? (PlatformActionListener) context : null);
        // share starts the share; its outcome arrives later through the listener, if there is one.
        platform.share(params);
    }
}
