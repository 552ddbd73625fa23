/*
 * Runs a task on the main thread and blocks the caller until it finishes, using this instance's
 * monitor and the done flag as the handshake; when called on the main thread, the task runs
 * inline.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 如果不是主线程，执行命令，等待其执行完，并返回 如果是主线程，直接执行命令并返回
 *
 */
public class MainThreadRunner {
	private boolean done ;
	private Handler handler = new Handler(Looper.getMainLooper());
	public void runOnMainThread(final Runnable task){
		if(task != null){
			if(Thread.currentThread().equals(Looper.getMainLooper().getThread())){
				task.run();
			}else{
				synchronized (MainThreadRunner.this) { done = false; }
				handler.post(new Runnable() {
					@Override
					public void run() {
						task.run();
						synchronized (MainThreadRunner.this) {
							done = true;
							MainThreadRunner.this.notify();
						}
					}
				});
				try{
					synchronized (MainThreadRunner.this) {
						// Looping on done covers a task that finishes before wait is reached, and
						// also covers spurious wakeups; an interrupt ends the wait early while the
						// task may still run.
						while(!done)
							MainThreadRunner.this.wait();
					}
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
