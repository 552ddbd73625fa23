/*
 * Lets one broadcast close every activity that registered a receiver. Each instance finishes only
 * the activity passed to its constructor, and only when the exit action arrives.
 */
package com.belmetix.android.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退出整个APP：每个 Activity 在 onCreate 里用自己注册一个实例，收到 "com.belmetix.exit_app" 广播时关闭该 Activity。
 */
public class ExitAppReceiver extends BroadcastReceiver {

    public static final String ACTION_EXIT_APP = "com.belmetix.exit_app";

    // The activity that registers this instance: the context handed to onReceive need not be it.
    private final Activity activity;

    public ExitAppReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored, so this receiver may share an intent
        // filter with other actions without closing anything.
        if (intent != null && ACTION_EXIT_APP.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
