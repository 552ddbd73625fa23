/*
 * Wraps a ReentrantLock around abstract hook methods that subclasses implement to do the real
 * locking work. lock, tryLock and unlock take the inner lock only while their hook runs.
 * lockInterruptibly instead keeps it held after a successful hook, and calls the hook only on the
 * thread's first hold. The timed tryLock calls its hook only when the thread holds the inner lock
 * at most once.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 支持进入锁成功和释放锁的回调
 * 注意：有的锁会尽可能少回调（进入）
 */
public abstract class HookedLock implements Lock
{
    /**
     * Held while a hook runs, so hooks of one instance do not run concurrently on different
     * threads; being reentrant, a hook may call back into these methods on the same thread.
     */
    protected final ReentrantLock innerLock = new ReentrantLock();


    protected abstract boolean onTryLockTimed(long time, TimeUnit unit) throws InterruptedException;

    protected abstract void onUnlock();

    protected abstract void onLock();

    protected abstract boolean onTryLock();

    protected abstract void onLockInterruptibly() throws InterruptedException;

    public void lock()
    {
        innerLock.lock();

        try
        {
            onLock();
        }
        finally
        {
            innerLock.unlock();
        }
    }

    public void lockInterruptibly() throws InterruptedException
    {
        innerLock.lockInterruptibly();

        // A hold count of 1 means this is the thread's outermost acquisition, so nested calls skip
        // the hook; on success innerLock stays held after return.
        if (innerLock.getHoldCount() <= 1)
        {
            try
            {
                onLockInterruptibly();
            }
            catch (Throwable e)
            {
                // Dropping the hold taken above before rethrowing leaves no count behind when the
                // hook fails or is interrupted.
                innerLock.unlock();
                throw e;
            }
        }
    }

    public Condition newCondition()
    {
        // Condition objects are not offered by this lock.
        throw new UnsupportedOperationException();
    }

    public boolean tryLock()
    {
        innerLock.lock();

        try
        {
            return onTryLock();
        }
        finally
        {
            innerLock.unlock();
        }
    }

    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException
    {
        boolean result = true;

        // The hook runs only when this thread holds innerLock at most once; otherwise the method
        // returns true without calling it.
        if (innerLock.getHoldCount() <= 1)
        {
            innerLock.lock();

            try
            {
                result = onTryLockTimed(time, unit);
            }
            finally
            {
                innerLock.unlock();
            }
        }

        return result;
    }

    public void unlock()
    {
        innerLock.lock();

        try
        {
            onUnlock();
        }
        finally
        {
            innerLock.unlock();
        }
    }
}
