// Stand-in for the IM kit's outside type MemoryManager (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.utility;

import java.util.HashMap;
import java.util.Map;

/** Keeps the kit's memory caches by name, so each can report its size and be emptied when memory runs low. */
public class MemoryManager {

	/** A memory cache: its size, and a way to empty it. */
	public interface MemoryManagerListener {

		int onGetMemory();

		void onLowMemory();
	}

	private static final MemoryManager instance = new MemoryManager();

	private final Map<String, MemoryManagerListener> listeners = new HashMap<String, MemoryManagerListener>();

	public static MemoryManager This() {
		return instance;
	}

	/** Registers a cache under a name; a later one with the same name takes its place. */
	public synchronized void This(String name, MemoryManagerListener listener) {
		listeners.put(name, listener);
	}
}
