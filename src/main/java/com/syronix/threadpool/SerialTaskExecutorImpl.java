/*
 * Runs submitted commands one at a time, in submission order, on a shared worker Executor. Each
 * command is wrapped in a RunnableImpl and queued in mTasks, and only the wrapper held in mActive
 * is handed to the worker. When that wrapper finishes it calls scheduleNext, which hands over the
 * next one. All changes to the queue and to mActive happen under mLock, and a thread-local flag
 * marks threads that are inside a wrapper.
 */
package com.syronix.threadpool;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

class SerialTaskExecutorImpl implements SerialTaskExecutor {
    @GuardedBy("mLock")
    private final ArrayDeque<RunnableImpl> mTasks = new ArrayDeque<>();
    private final Executor mWorkerExecutor;

    @GuardedBy("mLock")
    private RunnableImpl mActive;

    private final Object mLock = new Object();

    SerialTaskExecutorImpl(Executor executor) {
        mWorkerExecutor = executor;
    }

    /**
     * True only while the current thread is inside RunnableImpl.run; runningInCurrentTaskExecutor
     * reads it.
     */
    private final ThreadLocal<Boolean> mThreadFlag = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return Boolean.FALSE;
        }
    };

    private class RunnableImpl implements Runnable {
        private static final int STATE_NEW = 0;
        private static final int STATE_RUNNING = 1;
        private static final int STATE_CANCELED = 2;
        private final Runnable mRunnable;
        private final AtomicInteger mState;

        private RunnableImpl(@NonNull Runnable runnable) {
            mRunnable = runnable;
            mState = new AtomicInteger(STATE_NEW);
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (o == null) {
                return false;
            }
            if (this == o) {
                return true;
            }
            // Equality is by identity of the wrapped command, so remove can find a queued wrapper
            // by building a fresh one around the same command.
            return o instanceof RunnableImpl && mRunnable == ((RunnableImpl) o).mRunnable;
        }

        @Override
        public int hashCode() {
            return mRunnable.hashCode();
        }

        /**
         * Succeeds only before run has claimed the wrapper; once the command has started this
         * returns false and the command completes.
         */
        public boolean markCanceled() {
            return mState.compareAndSet(STATE_NEW, STATE_CANCELED);
        }

        @Override
        public void run() {
            try {
                mThreadFlag.set(Boolean.TRUE);
                // A cancelled wrapper skips its command but still reaches finally, so the queue
                // keeps moving.
                if (mState.compareAndSet(STATE_NEW, STATE_RUNNING)) {
                    mRunnable.run();
                }
            } finally {
                mThreadFlag.remove();
                // Placed in finally so a command that throws still passes the turn to the next
                // queued task.
                scheduleNext();
            }
        }
    }

    private void scheduleNext() {
        synchronized (mLock) {
            // Polling an empty queue sets mActive to null, which lets the next execute restart the
            // chain.
            mActive = mTasks.poll();
            if (mActive != null) {
                mWorkerExecutor.execute(mActive);
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        synchronized (mLock) {
            mTasks.offer(new RunnableImpl(command));
            if (mActive == null) {
                scheduleNext();
            }
        }
    }

    @Override
    public boolean remove(Runnable command) {
        synchronized (mLock) {
            RunnableImpl runnable = new RunnableImpl(command);
            // If command A is already running, markCanceled fails and this returns false.
            // Otherwise only the first queued wrapper equal to it is removed, so a command queued
            // twice needs two calls.
            if (runnable.equals(mActive)) {
                return mActive.markCanceled();
            } else {
                return mTasks.remove(runnable);
            }
        }
    }

    @Override
    public boolean runningInCurrentTaskExecutor() {
        return mThreadFlag.get();
    }
}
