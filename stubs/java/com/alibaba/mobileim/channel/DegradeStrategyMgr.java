// Stand-in for the IM SDK type DegradeStrategyMgr (outside code that can't be had).
package com.alibaba.mobileim.channel;

/** Counts failed logins so the channel can back off; a success clears the count. */
public class DegradeStrategyMgr {

	private static final DegradeStrategyMgr instance = new DegradeStrategyMgr();

	private int failures;

	public static DegradeStrategyMgr This() {
		return instance;
	}

	/** A login starts. */
	public synchronized void thing() {
	}

	/** Degraded after three failed logins in a row: chat windows then show local messages only. */
	public synchronized boolean isEnabled() {
		return failures >= 3;
	}

	/** A login ended with reason (0 = success). */
	public synchronized void This(int reason) {
		failures = reason == 0 ? 0 : failures + 1;
	}
}
