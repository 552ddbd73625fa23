// Stand-in for ShareSDK (third-party sign-in and sharing, outside code that can't be had here): a plain stand-in.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a platform action (Platform.ACTION_USER_INFOR, Platform.ACTION_SHARE) ended. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
