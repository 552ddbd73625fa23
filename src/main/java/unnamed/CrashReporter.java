/*
 * Static logging front end over android.util.Log with no state of its own. Each level has a short
 * method that calls Log directly, and a long-named alias that only forwards to it, so a change to
 * a short method also changes its alias. Tags are passed through unchanged.
 */
package unnamed;

import android.util.Log;

/**
 * IM kit logger. The short names (d, i, w, e, v) and the long names (debug, info, warn, error,
 * verbose) write to the same log, so both spellings used across the kit end up in one place.
 */
public class CrashReporter {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so Log never receives a null
		// string; every level below does the same.
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg) {
		v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, Throwable t) {
		// Logs the throwable's stack trace with no message text.
		Log.w(tag, t);
	}

	public static void w(String tag, String msg, Throwable t) {
		Log.w(tag, String.valueOf(msg), t);
	}

	public static void warn(String tag, String msg) {
		w(tag, msg);
	}

	public static void warn(String tag, Throwable t) {
		w(tag, t);
	}

	public static void warn(String tag, String msg, Throwable t) {
		w(tag, msg, t);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		e(tag, msg, t);
	}
}
