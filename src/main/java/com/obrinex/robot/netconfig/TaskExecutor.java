/*
 * Provides one shared static thread pool for background work in this package, with 5 core threads,
 * at most 10, and a queue of 10. Runnables and FutureTasks go straight to the same executor.
 * cancelTask cancels a FutureTask and interrupts it if it is running.
 */
package com.obrinex.robot.netconfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private static int CORE_POOL_SIZE = 5;
    private static int MAX_POOL_SIZE = 10;
    private static int KEEP_ALIVE_SECONDS = 1000;
    /**
     * With 5 core threads busy, the next 10 tasks wait in this queue. Threads 6 to 10 start after
     * that, and the default policy rejects a 21st concurrent task with RejectedExecutionException.
     */
    private static BlockingQueue workQueue = new ArrayBlockingQueue<>(MAX_POOL_SIZE);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:" + threadCount.getAndIncrement());
        }
    };
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, workQueue, threadFactory);

    private TaskExecutor() {
    }

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    public static void executeTask(FutureTask r) {
        executor.execute(r);
    }

    public static void cancelTask(FutureTask r) {
        //true表示中断线程
        r.cancel(true);
    }
}
