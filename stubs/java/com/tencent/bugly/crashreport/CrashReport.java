// Stand-in for the Bugly crash reporter (outside code that can't be had here): a plain stand-in.
package com.tencent.bugly.crashreport;

import android.content.Context;

/** Crash reporting: nothing is recorded or sent anywhere. */
public final class CrashReport {

    private CrashReport() {
    }

    /**
     * Empty, so no crash handler is installed, unlike Bugly.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
