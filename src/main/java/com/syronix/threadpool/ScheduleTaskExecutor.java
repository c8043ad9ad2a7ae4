/*
 * Contract for executors that run tasks after a delay and return a Future that removeFuture can
 * later take back.
 */
package com.syronix.threadpool;

import java.util.concurrent.Future;

public interface ScheduleTaskExecutor extends TaskExecutor {
    /**
     * @param delay Delay in milliseconds
     */
    Future<?> schedule(Runnable runnable, long delay);

    Future<?> schedule(long delay, Runnable runnable);

    boolean removeFuture(Future<?> future);
}
