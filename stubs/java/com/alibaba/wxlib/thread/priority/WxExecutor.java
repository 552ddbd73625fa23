// Stand-in for the IM SDK type WxExecutor (outside code that can't be had).
package com.alibaba.wxlib.thread.priority;

import com.alibaba.wxlib.thread.threadpool.ExecutedTask;

import java.util.concurrent.Future;

/** A submitted task. */
public class WxExecutor implements ExecutedTask {

	private final Future<?> future;

	WxExecutor(Future<?> future) {
		this.future = future;
	}

	public boolean cancel(boolean mayInterrupt) {
		return future.cancel(mayInterrupt);
	}
}
