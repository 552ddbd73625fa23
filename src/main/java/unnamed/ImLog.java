/*
 * Static wrappers over android.util.Log for debug, info, warn and error, with String.valueOf
 * turning a null message into "null".
 */
package unnamed;

import android.util.Log;

/**
 * Log for the kit's UI and network helpers.
 */
public class ImLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, Throwable t) {
		// Logs only the throwable's stack trace, with no message text.
		Log.w(tag, t);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
