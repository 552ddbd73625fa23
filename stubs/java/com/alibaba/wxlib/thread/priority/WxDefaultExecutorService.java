// Stand-in for the IM SDK type WxDefaultExecutorService (outside code that can't be had).
package com.alibaba.wxlib.thread.priority;

public class WxDefaultExecutorService extends WxExecutorService {

	private static final WxDefaultExecutorService instance = new WxDefaultExecutorService();

	public static WxDefaultExecutorService getInstance() {
		return instance;
	}
}
