package com.syronix.threadpool;

/**
 * Runs tasks one at a time, in the order given.
 */
public interface SerialTaskExecutor extends TaskExecutor {
    /**
     * Takes a task that has not started yet out of the queue.
     */
    boolean remove(Runnable runnable);
}
