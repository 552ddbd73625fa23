// Stand-in for the Umeng push SDK (outside code that can't be had here): a plain stand-in.
package com.umeng.message;

import android.content.Context;

import unnamed.PushMessage;

/** Told when the user opens a push notification; the app overrides it. */
public class UmengNotificationClickHandler {

    /** Nothing to do by default. */
    public void dealWithCustomAction(Context context, PushMessage msg) {
    }
}
