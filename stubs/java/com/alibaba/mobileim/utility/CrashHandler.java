// Stand-in for the IM SDK type CrashHandler (outside code that can't be had).
package com.alibaba.mobileim.utility;

import android.app.Application;

/** Catches uncaught exceptions in debug builds and hands them to a callback before the default handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public interface WXCrashCallBack {
		void onCrash(Thread thread, Throwable ex);
	}

	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;
	private WXCrashCallBack callback;

	public static CrashHandler This() {
		return instance;
	}

	public void This(Application app) {
		if (previous == null) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void This(WXCrashCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (callback != null)
			callback.onCrash(thread, ex);
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}
}
