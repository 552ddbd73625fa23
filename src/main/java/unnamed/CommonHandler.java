/*
 * Lazily starts one background HandlerThread on first use and returns a Handler bound to it, so
 * every task posted through it runs in order on that single thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class CommonHandler {
	private static Handler handler;

	public static synchronized Handler getHandler() {
		if (handler == null) {
			HandlerThread handlerThread = new HandlerThread("commonHandlerThread");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}

		return handler;
	}
}
