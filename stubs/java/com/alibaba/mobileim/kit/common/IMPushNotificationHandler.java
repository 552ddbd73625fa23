// Stand-in for the IM kit's outside type IMPushNotificationHandler (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.kit.common;

/** The kit's new-message notification. The stand-in posts none, so there is nothing to take down. */
public class IMPushNotificationHandler {

	private static final IMPushNotificationHandler instance = new IMPushNotificationHandler();

	public static IMPushNotificationHandler This() {
		return instance;
	}

	/** Takes the notification down. */
	public void of() {
	}
}
