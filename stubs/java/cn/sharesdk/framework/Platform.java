// Stand-in for ShareSDK (third-party sign-in and sharing, outside code that can't be had here): a plain stand-in.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * One sign-in and sharing platform. Nothing goes to the real platform: signing in makes a local
 * account named after the platform, and a share completes at once without being sent anywhere.
 * The listener is told on the calling thread.
 */
public abstract class Platform {

    /** The action of showUser. */
    public static final int ACTION_USER_INFOR = 8;
    /** The action of share. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        this.db = ShareSDK.newDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True after a sign-in until removeAccount. */
    public boolean isValid() {
        return db.getToken() != null;
    }

    public void removeAccount() {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether to sign in through the platform's own app; the stand-in has none, so no effect. */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Signs in the local account if none is signed in, then reports the signed-in user's
     * information (keys "id", "nickname") with ACTION_USER_INFOR. The account argument is not
     * used: only the signed-in user is known.
     */
    public void showUser(String account) {
        if (!isValid()) {
            db.signInLocal(name);
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("id", db.getUserId());
        result.put("nickname", db.getUserName());
        if (listener != null) {
            // Runs before showUser returns; ShareSDK itself calls the listener from a background
            // thread once the platform answers.
            listener.onComplete(this, ACTION_USER_INFOR, result);
        }
    }

    /** Completes the share at once with ACTION_SHARE, reporting the params it was given. */
    public void share(ShareParams params) {
        if (listener != null) {
            // Only onComplete is ever called; ShareSDK also reports a failed share through onError
            // and a cancelled one through onCancel.
            listener.onComplete(this, ACTION_SHARE, params.toMap());
        }
    }

    /** What a share holds: title, text, links and image. */
    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(values);
        }
    }
}
