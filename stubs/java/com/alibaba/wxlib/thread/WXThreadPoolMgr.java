// Stand-in for the IM SDK type WXThreadPoolMgr (outside code that can't be had).
package com.alibaba.wxlib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The kit's background pool. */
public class WXThreadPoolMgr {

	private static final WXThreadPoolMgr instance = new WXThreadPoolMgr();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static WXThreadPoolMgr getInstance() {
		return instance;
	}

	public void doAsyncRun(Runnable task) {
		pool.execute(task);
	}
}
