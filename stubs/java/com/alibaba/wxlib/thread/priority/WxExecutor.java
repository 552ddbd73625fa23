// Stand-in for the IM SDK type WxExecutor (outside code that can't be had).
package com.alibaba.wxlib.thread.priority;

import com.alibaba.wxlib.thread.threadpool.ExecutedTask;

/** A submitted task. */
public class WxExecutor implements ExecutedTask {

	WxExecutor() {
	}
}
