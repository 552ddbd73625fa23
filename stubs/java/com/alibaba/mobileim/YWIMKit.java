// Stand-in for the IM SDK type YWIMKit (outside code that can't be had). The kit object the app
// holds: one per logged-in user, built by IMSdkFacade through its non-public constructors, over the
// tree's own core (LoginChannel) and services.
//
// Notifications: the app sets them up once (on, app name, icon, the intent to open) and the setup
// serves the kits of all its accounts. While they are on, every message pushed to a kit's account
// (one received from another account) posts a notification: the app name over the message text,
// with the app's icon, that opens the app's intent.
package com.alibaba.mobileim;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.ChattingActivity;
import com.alibaba.mobileim.kit.ConversationListFragment;

import unnamed.ChannelManager;
import unnamed.ContactManager;
import unnamed.IMSdkFacade;
import unnamed.LoginChannel;

public class YWIMKit {

	private final LoginChannel imCore;
	private final String appKey;
	private static boolean enableNotification;
	private static String appName;
	private static int resId;
	private static Intent notificationIntent;
	private static int notificationCount;

	private final IYWPushListener notifier = new IYWPushListener() {
		public void onPushMessage(IYWContact contact, YWMessage message) {
			notifyMessage(message);
		}

		public void onPushMessage(YWTribe tribe, YWMessage message) {
			notifyMessage(message);
		}
	};

	YWIMKit(YWAccountType type) {
		this.imCore = IMSdkFacade.createIMCore(type);
		this.appKey = null;
		getConversationService().addPushListener(notifier);
	}

	YWIMKit(String userId, String appKey) {
		this.imCore = IMSdkFacade.createIMCore(userId, appKey);
		this.appKey = appKey;
		getConversationService().addPushListener(notifier);
	}

	@SuppressWarnings("deprecation")
	private static void notifyMessage(YWMessage message) {
		if (!enableNotification || notificationIntent == null)
			return;
		Context context = ChannelManager.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("im", appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "im");
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(notificationIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(resId).setContentTitle(appName).setContentText(message.getMessageBody().getContent()).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, ++notificationCount, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(notificationCount, builder.getNotification());
	}

	public LoginChannel getIMCore() {
		return imCore;
	}

	public IYWLoginService getLoginService() {
		return imCore.asLoginService();
	}

	public IYWConversationService getConversationService() {
		return imCore.getConversationService();
	}

	public ContactManager getContactService() {
		return imCore.getContactManager();
	}

	/** Unread messages over all of this user's conversations. */
	public int getUnreadCount() {
		return getConversationService().getAllUnreadCount();
	}

	/** Opens the chat with this user of the same app. */
	public Intent getChattingActivityIntent(String userId) {
		Intent intent = new Intent(ChannelManager.getApplication(), ChattingActivity.class);
		intent.putExtra(ChattingActivity.EXTRA_USER_ID, userId);
		intent.putExtra(ChattingActivity.EXTRA_APP_KEY, appKey);
		return intent;
	}

	/** The list of this user's conversations. */
	public Fragment getConversationFragment() {
		return ConversationListFragment.newInstance(imCore.getUserId(), appKey);
	}

	public void setEnableNotification(boolean enable) {
		enableNotification = enable;
	}

	public void setAppName(String name) {
		appName = name;
	}

	public void setResId(int id) {
		resId = id;
	}

	public void setNotificationIntent(Intent intent) {
		notificationIntent = intent;
	}
}
