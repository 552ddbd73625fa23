// Stand-in for the Umeng push SDK (outside code that can't be had here): a plain stand-in.
package com.umeng.message;

import android.content.Context;

/** Gives the device token. */
public final class UmengRegistrar {

    private UmengRegistrar() {
    }

    /** The local device token once PushAgent.enable has run in this process, else null. */
    public static String getRegistrationId(Context context) {
        // Unlike Umeng, which returns the token saved from an earlier launch, this stub returns
        // null in a fresh process until enable runs.
        return PushAgent.registeredToken();
    }
}
