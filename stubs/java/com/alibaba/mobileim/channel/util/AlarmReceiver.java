// Stand-in for the IM SDK type AlarmReceiver (outside code that can't be had).
package com.alibaba.mobileim.channel.util;

import android.content.Context;

/** Keeps the channel's heartbeat alarm; here the connection lives in the process, so it only notes state. */
public class AlarmReceiver {

	private static boolean armed;

	/** A login attempt starts: arm the alarm. */
	public static void This() {
		armed = true;
	}

	public static void This(Context context) {
		This();
	}

	/** The attempt ended: disarm it. */
	public static void thing() {
		armed = false;
	}

	public static void thing(Context context) {
		thing();
	}
}
