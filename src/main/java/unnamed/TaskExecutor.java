/*
 * Shared pool of twenty worker threads; tasks submitted while all threads are busy wait in the
 * pool's unbounded queue.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private static final ExecutorService executor;

	static {
		executor = Executors.newFixedThreadPool(20);
	}

	public static void execute(Runnable task) {

		executor.execute(task);
	}

}
