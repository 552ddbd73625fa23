// Stand-in for the IM SDK type WxExecutorService (outside code that can't be had).
package com.alibaba.wxlib.thread.priority;

public class WxExecutorService {
}
