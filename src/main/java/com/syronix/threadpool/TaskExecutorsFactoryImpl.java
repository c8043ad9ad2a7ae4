/*
 * Builds executors by asking a Delegate for the scheduled service to run on and wrapping that
 * service in a concurrent or serial executor. Each create call returns a new wrapper over whatever
 * service the delegate returns. The one-argument create methods use Thread.NORM_PRIORITY (5) as
 * the pool type. The global and main getters forward to TaskExecutors.
 */
package com.syronix.threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;

class TaskExecutorsFactoryImpl implements TaskExecutorsFactory {

    /**
     * Supplies the ScheduledExecutorService for a pool type, plus a separate service for
     * scheduling.
     */
    interface Delegate {
        @NonNull
        ScheduledExecutorService getExecutor(int poolType);

        @NonNull
        ScheduledExecutorService getScheduleExecutor();
    }

    @NonNull
    private final Delegate mDelegate;

    TaskExecutorsFactoryImpl(@NonNull Delegate delegate) {
        mDelegate = delegate;
    }

    @NonNull
    @Override
    public ConcurrentTaskExecutor createConcurrent(@NonNull String name) {
        return createConcurrent(name, Thread.NORM_PRIORITY);
    }

    @NonNull
    @Override
    public SerialTaskExecutor createSerial(@NonNull String name) {
        return createSerial(name, Thread.NORM_PRIORITY);
    }

    @NonNull
    @Override
    public SerialTaskExecutor createSerial(@NonNull ScheduledExecutorService scheduledExecutorService) {
        // Tasks of the returned executor run one at a time even when the given service has several
        // threads.
        return new SerialTaskExecutorImpl(scheduledExecutorService);
    }

    @NonNull
    @Override
    public ConcurrentTaskExecutor getGlobalTaskExecutor() {
        return TaskExecutors.getGlobal();
    }

    @NonNull
    @Override
    public HandlerTaskExecutor getMainTaskExecutor() {
        return TaskExecutors.getMain();
    }


    @NonNull
    @Override
    public ConcurrentTaskExecutor createConcurrent(@NonNull String name, int poolType) {
        return new ConcurrentTaskExecutorImpl(mDelegate.getExecutor(poolType));
    }

    @NonNull
    @Override
    public SerialTaskExecutor createSerial(@NonNull String name, int poolType) {
        return new SerialTaskExecutorImpl(mDelegate.getExecutor(poolType));
    }
}
