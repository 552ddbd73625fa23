// Stand-in for the Umeng push SDK (outside code that can't be had here): a plain stand-in.
package com.umeng.message;

import java.util.UUID;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import unnamed.PushMessage;

/**
 * The push agent of the application. No push server is reached: enable registers a local device
 * token (made once per process and kept) and tells the callback; messages come only through
 * {@link #receiveMessage(PushMessage)}, and only while enabled. A received message goes to the
 * message handler's getNotification; the notification it returns is shown, and opening it goes
 * to the click handler's dealWithCustomAction.
 */
public class PushAgent {

    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_METHOD = "method";

    private static PushAgent instance;
    private static String deviceToken;

    private final Context context;
    private final String clickAction;
    private boolean enabled;
    private boolean clickReceiverRegistered;
    private int notificationCount;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler =
            new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
        this.clickAction = context.getPackageName() + ".PUSH_NOTIFICATION_OPENED";
    }

    /** The agent of the context's application (a different application gets a new agent). */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    static synchronized String registeredToken() {
        return deviceToken;
    }

    /** Turns delivery on, registers the device token and tells the callback (on this thread). */
    public void enable(IUmengRegisterCallback callback) {
        String token;
        synchronized (PushAgent.class) {
            if (deviceToken == null) {
                // A random token made once per process and never saved. Umeng's token comes from
                // its servers and is kept across launches.
                deviceToken = UUID.randomUUID().toString().replace("-", "");
            }
            token = deviceToken;
        }
        enabled = true;
        if (callback != null) {
            // The callback runs at once on the calling thread. Umeng calls it later, once
            // registration over the network succeeds.
            callback.onRegistered(token);
        }
    }

    /** Turns delivery off; messages received afterwards are dropped. */
    public void disable() {
        enabled = false;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * Hands the agent a message as if the push server had sent it. Returns false (and does
     * nothing) while delivery is off; otherwise shows the handler's notification, if any.
     */
    public boolean receiveMessage(PushMessage message) {
        // Umeng's PushAgent has no such entry point, since its messages arrive from its push
        // channel.
        if (!enabled) {
            return false;
        }
        Notification notification = messageHandler.getNotification(context, message);
        if (notification != null) {
            registerClickReceiver();
            int id = ++notificationCount;
            Intent opened = new Intent(clickAction).setPackage(context.getPackageName())
                    .putExtra(EXTRA_CONTENT, message.content)
                    .putExtra(EXTRA_METHOD, message.method);
            notification.contentIntent = PendingIntent.getBroadcast(context, id, opened,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);
        }
        return true;
    }

    private void registerClickReceiver() {
        if (clickReceiverRegistered) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                PushMessage message = new PushMessage();
                message.content = intent.getStringExtra(EXTRA_CONTENT);
                message.method = intent.getIntExtra(EXTRA_METHOD, 0);
                notificationClickHandler.dealWithCustomAction(context, message);
            }
        };
        IntentFilter filter = new IntentFilter(clickAction);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        clickReceiverRegistered = true;
    }
}
