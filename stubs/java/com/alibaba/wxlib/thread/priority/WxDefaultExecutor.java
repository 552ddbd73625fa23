// Stand-in for the IM SDK type WxDefaultExecutor (outside code that can't be had).
package com.alibaba.wxlib.thread.priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The kit's pool for network work. */
public class WxDefaultExecutor {

	private static final WxDefaultExecutor instance = new WxDefaultExecutor();

	private final ExecutorService http = Executors.newFixedThreadPool(3);

	public static WxDefaultExecutor getInstance() {
		return instance;
	}

	public void executeHttp(Runnable task) {
		http.execute(task);
	}

	public WxExecutor submitHttp(Runnable task) {
		http.submit(task);
		return new WxExecutor();
	}
}
