// Stand-in for the IM SDK type ExecutedTask (outside code that can't be had).
package com.alibaba.wxlib.thread.threadpool;

/** A task handed to a pool. */
public interface ExecutedTask {
}
