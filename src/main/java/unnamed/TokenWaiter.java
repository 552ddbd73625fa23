/*
 * Gate that lets one caller at a time per app-token type go ahead while others wait. forType hands
 * out one shared instance per type value. shouldRetry grants the turn when signaled is set and
 * clears it; signal sets it again and wakes every waiter, and awaitIfNotSignaled only waits. All
 * waits are capped at 10 seconds.
 */
package unnamed;

import android.util.SparseArray;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class TokenWaiter {

	private static final String TAG = TokenWaiter.class.getSimpleName();
	private static SparseArray<TokenWaiter> waiters = new SparseArray<TokenWaiter>();
	/**
	 * Starts true so that the first shouldRetry call for a type gets the turn.
	 */
	private volatile boolean signaled = true;
	private final Lock lock = new ReentrantLock();
	private final Condition condition = lock.newCondition();
	private byte type;
	
	private TokenWaiter(){
		
	}
	
	public static TokenWaiter forType(WXType.WXAppTokenType type) {
		// Synchronized because SparseArray is not thread-safe, so concurrent callers for a type
		// get the same instance.
		synchronized (waiters) {
			TokenWaiter waiter = waiters.get(type.getValue());
			if (waiter == null) {
				waiter = new TokenWaiter();
				waiter.setType(type.getValue());
				waiters.put(type.getValue(), waiter);
			}
			return waiter;
		}
	}
	
	protected void setType(byte type){
		this.type = type;
	}

	protected void signal() throws InterruptedException {
		lock.lock();
		try {
			Logger.d(TAG, "doNotifyAll");
			signaled = true;
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	protected boolean shouldRetry() throws InterruptedException {
		lock.lock();
		try {
			if (!signaled) {
				if (IMChannel.This){
					Logger.d(TAG, "await false "+type);
				}
				condition.await(10, TimeUnit.SECONDS);
				// After a wake-up or the 10-second timeout the flag is forced back to true, so the
				// next caller gets a turn even if signal never came.
				signaled = true;
				return false;
			}
			Logger.d(TAG, "await true "+type);
			signaled = false;
			return true;
		} finally {
			lock.unlock();
		}
	}
	
	protected void awaitIfNotSignaled() throws InterruptedException {
		lock.lock();
		try {
			if (!signaled) {
				Logger.d(TAG, "waitForNotify");
				// Returns after a signal, a spurious wake-up or the timeout, without rechecking or
				// changing the flag.
				condition.await(10, TimeUnit.SECONDS);
			}
		} finally {
			lock.unlock();
		}
	}

}
