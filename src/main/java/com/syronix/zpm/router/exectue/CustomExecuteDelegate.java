/*
 * Runs queued tasks one at a time. execute stores a task unless it equalsUnique the running one,
 * and calls scheduleNext when nothing is active. scheduleNext pulls the next wrapper from the
 * subclass store, calls onPreExecute and hands the wrapper to the worker executor. When run ends,
 * the serial control executor calls onExecuteFinished and then schedules the next task, and this
 * repeats until the store returns null. Subclasses set the order through how they store and remove
 * items.
 */
package com.syronix.zpm.router.exectue;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syronix.threadpool.SerialTaskExecutor;
import com.syronix.threadpool.TaskExecutor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义任务执行器
 * N is base on PriorityRunnable + Comparable
 * PriorityRunnable at least conform to {@link Comparable<PriorityRunnable}
 */
public abstract class CustomExecuteDelegate<N extends PriorityRunnable<N, Result>, Result> {
    private static final int MESSAGE_POST_RESULT = 0x1;
    private final TaskExecutor mWorkerExecutor;
    /**
     * Serial executor on which each completion callback, and the scheduleNext that follows it, run
     * one after another.
     */
    private final SerialTaskExecutor mControlExecutor;

    /**
     * Task handed to the worker, or null once the store was empty at the last scheduleNext; only a
     * null value lets execute start a new chain.
     */
    @GuardedBy("mLock")
    private RunnableImpl<N> mActive;

    CustomExecuteDelegate(TaskExecutor workExecutor, SerialTaskExecutor controlExecutor) {
        this.mWorkerExecutor = workExecutor;
        this.mControlExecutor = controlExecutor;
    }

    public void execute(N r) {
        RunnableImpl<N> newTask = new RunnableImpl<>(r);
        // A task that equalsUnique the running one is not queued again; when mActive is null this
        // check is false, so the task is always stored.
        if (!newTask.equalsUnique(mActive)) {
            addItem(r);
        }

        // When idle, scheduling starts at once with whatever the store yields next, which may not
        // be r.
        if (mActive == null) {
            scheduleNext();
        }
    }

    protected abstract void addItem(N r);

    protected abstract boolean removeItem(N r);

    protected abstract boolean hasItem(N r);

    protected abstract N getItem(N r);

    protected abstract RunnableImpl<N> getAndRemoveItem();

    private void scheduleNext() {
        mActive = getAndRemoveItem();
        if (mActive != null) {
            mActive.mRunnable.onPreExecute();
            mWorkerExecutor.execute(mActive);
        }
    }

    public N getActive() {
        return mActive != null ? mActive.mRunnable : null;
    }

    /**
     * Looks only in the store; getAndRemoveItem already took the active task out of it, so the
     * active task is not found here or by hasTask.
     */
    public N getTask(N r) {
        return getItem(r);
    }

    public boolean hasTask(N r) {
        return hasItem(r);
    }

    public boolean isActive(N r) {
        RunnableImpl<N> newTask = new RunnableImpl<>(r);
        return newTask.equalsUnique(mActive);
    }

    /**
     * Removes only a queued task; the active one keeps running and still gets onExecuteFinished.
     */
    public boolean remove(N r) {
        boolean remove = removeItem(r);
        if (remove) {
            return true;
        }
        return false;
    }

    private class PriorityTaskResult<Data> {
        final RunnableImpl mTask;
        final Data mData;

        PriorityTaskResult(RunnableImpl task, Data data) {
            this.mTask = task;
            this.mData = data;
        }
    }

    protected class RunnableImpl<M extends PriorityRunnable<M, Result>>
            implements Runnable, Comparable<RunnableImpl<M>> {

        private static final int STATE_NEW = 0;
        private static final int STATE_RUNNING = 1;

        final M mRunnable;
        /**
         * Moves from STATE_NEW to STATE_RUNNING once, so call runs at most once per wrapper.
         */
        private final AtomicInteger mState;

        public RunnableImpl(@NonNull M mRunnable) {
            this.mRunnable = mRunnable;
            mState = new AtomicInteger(STATE_NEW);
        }

        /**
         * Delegates to the task's equals, so a fresh wrapper built around an equal task finds the
         * stored one in the subclasses' remove and contains.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }

            if (obj instanceof CustomExecuteDelegate.RunnableImpl) {
                @SuppressWarnings("unchecked")
                RunnableImpl<M> other = (RunnableImpl<M>) obj;
                return this.mRunnable.equals(other.mRunnable);
            } else {
                return false;
            }
        }

        public boolean equalsUnique(@Nullable Object obj) {
            if (obj == null) {
                return false;
            }

            if (this == obj) {
                return true;
            }

            if (obj instanceof CustomExecuteDelegate.RunnableImpl) {
                @SuppressWarnings("unchecked")
                RunnableImpl<M> other = (RunnableImpl<M>) obj;
                return this.mRunnable.equalsUnique(other.mRunnable);
            } else {
                return false;
            }
        }

        @Override
        public int compareTo(RunnableImpl<M> o) {
            return this.mRunnable.compareTo(o.mRunnable);
        }

        @Override
        public void run() {
            Result result = null;
            try {
                // only run one time
                if (mState.compareAndSet(STATE_NEW, STATE_RUNNING)) {
                    try {
                        result = mRunnable.call();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }
            } finally {
                // Posting completion in finally keeps the chain moving when call threw or was
                // skipped; the result is null in those cases.
                handleExecuteFinished(result);
            }
        }

        /**
         * onExecuteFinished of this task runs before onPreExecute of the next, and both run on the
         * control executor.
         */
        private void finishAndScheduleNext(Object result) {
            finish((Result) result);
            scheduleNext();
        }

        private void handleExecuteFinished(Result result) {
            mControlExecutor.execute(() -> {
                finishAndScheduleNext(result);
            });
        }

        private void finish(Result result) {
            mRunnable.onExecuteFinished(result);
        }
    }

}
