// Stand-in for the Umeng push SDK (outside code that can't be had here): a plain stand-in.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import unnamed.PushMessage;

/** Handles the messages PushAgent receives; the app overrides what it needs. */
public class UmengMessageHandler {

    private static final String CHANNEL_ID = "push";

    /** A message meant for the app only; nothing to do by default. */
    public void dealWithCustomMessage(Context context, PushMessage msg) {
    }

    /**
     * The notification to show for a message: by default one with the app's icon and name and
     * the message content as its text. Returning null shows nothing.
     */
    @SuppressWarnings("deprecation")
    public Notification getNotification(Context context, PushMessage msg) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(msg.content)
                .setAutoCancel(true);
        return builder.getNotification();
    }
}
