/*
 * Thin wrappers over android.util.Log. The static methods take the caller's tag, and the shared
 * instance's w(Throwable) always logs under the fixed "Logger" tag. Every message goes through
 * String.valueOf first.
 */
package unnamed;

import android.util.Log;

/**
 * Channel logger. The statics write under the caller's tag; the instance from getInstance logs
 * bare throwables under one tag.
 */
public class Logger {

	private static final String TAG = "Logger";

	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public void w(Throwable t) {
		Log.w(TAG, t);
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so callers may pass null
		// without Log rejecting it.
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable t) {
		Log.d(tag, String.valueOf(msg), t);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, Throwable t) {
		Log.w(tag, t);
	}

	public static void w(String tag, String msg, Throwable t) {
		Log.w(tag, String.valueOf(msg), t);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
