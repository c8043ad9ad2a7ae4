/*
 * Runs report work off the caller's thread on one process-wide thread pool, reached through
 * execute, which hands the task to the lazily created singleton.
 */
package com.homework.lib_datareport.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportExecutor {

    /**
     * Numbers threads from 1 so each gets a distinct name, and gives each maximum priority.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread result = new Thread(runnable, "CommonDataReport AsyncThreadTask #" + threadNumber.getAndIncrement());
            result.setPriority(Thread.MAX_PRIORITY);
            return result;
        }
    };
    private ExecutorService executor;

    public static void execute(Runnable r) {
        getInstance().enqueue(r);
    }

    private void enqueue(Runnable r) {
        executor.execute(r);
    }

    /**
     * The holder class is initialised on first access, so the pool is created once, lazily, with
     * class initialisation giving thread safety.
     */
    public static ReportExecutor getInstance() {
        return ReportExecutor.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ReportExecutor instance = new ReportExecutor();
    }

    private ReportExecutor() {
        int cores = Runtime.getRuntime().availableProcessors();
        // With no core threads and a bounded queue, a task is queued first, and a single worker
        // starts when none is alive. Extra threads up to cores + 1 (9 on an 8-core device) start
        // only once 1000 tasks are waiting. When those threads are busy and the queue is full, the
        // oldest queued task is dropped for the new one. Idle threads exit after 60 seconds.
        executor = new ThreadPoolExecutor(0, cores + 1,
                60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(1000),
                threadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }


}
