/*
 * Lazily creates one background HandlerThread and a Handler bound to its Looper, shared through a
 * static singleton. getHandler starts the thread on first use, and quit stops it.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {

	private static BackgroundHandler INSTANCE = new BackgroundHandler();

	public static BackgroundHandler getInstance() {
		return INSTANCE;
	}

	private HandlerThread thread;
	private Handler handler;

	public void start() {
		thread = new HandlerThread("TCMS_Handler");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public Handler getHandler() {
		if (handler == null) {
			start();
		}
		return handler;
	}

	/**
	 * Clearing the handler makes the next getHandler call start a fresh thread. The old thread
	 * reference stays in place until start replaces it.
	 */
	public void quit() {
		if (thread != null) {
			thread.quit();
			handler = null;
		}
	}

}
