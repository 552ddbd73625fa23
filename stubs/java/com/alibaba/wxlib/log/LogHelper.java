// Stand-in for the IM SDK type LogHelper (outside code that can't be had).
package com.alibaba.wxlib.log;

import android.util.Log;

/** The kit's tagged log. */
public class LogHelper {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
