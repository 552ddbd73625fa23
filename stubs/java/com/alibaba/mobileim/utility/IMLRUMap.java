// Stand-in for the IM SDK type IMLRUMap (outside code that can't be had).
package com.alibaba.mobileim.utility;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps the most recently used entries and drops the eldest past its capacity. */
public class IMLRUMap<K, V> extends LinkedHashMap<K, V> {

	private static final int CAPACITY = 64;

	private final int capacity;

	public IMLRUMap() {
		this(CAPACITY);
	}

	/** Keeps at most capacity entries. */
	public IMLRUMap(int capacity) {
		super(16, 0.75f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > capacity;
	}
}
