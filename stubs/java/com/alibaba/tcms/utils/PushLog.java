// Stand-in for the IM kit's outside type PushLog (push SDK; outside code that can't be had).
package com.alibaba.tcms.utils;

import android.content.Context;
import android.util.Log;

/** The push client's log, written to the Android log at or above the set level. */
public class PushLog {

	private static final String TAG = "PushLog";
	private static int level = Log.INFO;

	public static void initLogLevel(int logLevel) {
		level = logLevel;
	}

	/** Logcat capture to a file is not kept by the stand-in. */
	public static void runLogcat(Context context) {
	}

	public static void d(String tag, String msg) {
		if (level <= Log.DEBUG)
			Log.d(TAG, tag + ": " + msg);
	}

	public static void i(String tag, String msg) {
		if (level <= Log.INFO)
			Log.i(TAG, tag + ": " + msg);
	}

	public static void w(String tag, Throwable e) {
		if (level <= Log.WARN)
			Log.w(TAG, tag, e);
	}

	public static void e(String tag, Throwable e) {
		if (level <= Log.ERROR)
			Log.e(TAG, tag, e);
	}
}
