// Stand-in for the IM SDK type WXThreadPoolMgr (outside code that can't be had).
package com.alibaba.wxlib.thread;

public class WXThreadPoolMgr {
}
