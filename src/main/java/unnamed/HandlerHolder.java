/*
 * Lazily created singleton holding one Handler bound to the main looper, so posted work runs on
 * the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds one Handler on the main thread, for work that has to reach the UI.
 */
public class HandlerHolder {

	private static HandlerHolder instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * synchronized makes concurrent first calls share one instance.
	 */
	public static synchronized HandlerHolder getInstance() {
		if (instance == null) {
			instance = new HandlerHolder();
		}
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}
}
