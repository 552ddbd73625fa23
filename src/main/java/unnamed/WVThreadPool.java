/*
 * Provides one shared executor whose thread counts come from the processor count. Tasks wait on an
 * unbounded LinkedBlockingQueue, and ThreadPoolExecutor adds threads beyond the core size only
 * when the queue rejects a task. An unbounded queue never rejects one, so the pool stays at its
 * core size.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池通ExecutorService来维护WebView所需要的线程。
 *
 */
public class WVThreadPool {
    private ExecutorService executor = null;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give 5 core threads and a maximum of 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private WVThreadPool() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAX_POOL_SIZE,
                    500L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
    }

    private static WVThreadPool instance = null;

    /**
     * 获取唯一实例
     * @return 当前类的实例
     */
    public static synchronized WVThreadPool getInstance() {
        if (instance == null) {
            instance = new WVThreadPool();
        }
        return instance;
    }

    /**
     * 使用线程池处理任务
     * @param runnable 任务
     */
    public void execute(Runnable runnable) {
        // A null task is dropped and logged only when logging is enabled, instead of reaching the
        // executor, which throws NullPointerException on null.
        if (runnable == null) {
            WVLog.warn("WVThreadPool", "execute task is null.");
            return;
        }
        executor.execute(runnable);
    }
}
