// Stand-in for the IM kit's outside type DataNetworkManager (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.channel.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the system listeners with their flags. */
public class DataNetworkManager {

	private final Map<IWXSysListener, Integer> listeners = new ConcurrentHashMap<IWXSysListener, Integer>();

	public void This(IWXSysListener listener, int flag) {
		if (listener != null)
			listeners.put(listener, flag);
	}
}
