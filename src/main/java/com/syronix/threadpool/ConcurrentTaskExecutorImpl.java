/*
 * Adapts a ScheduledExecutorService to ConcurrentTaskExecutor. Every Runnable and Callable it
 * receives is wrapped so that a thread-local flag is true while the task runs.
 * runningInCurrentTaskExecutor reads that flag, so a caller can tell whether it is already inside
 * a task from this executor. Cancellation goes through removeFuture, which on Android versions
 * before Lollipop also removes the task from the service through Utils.removeRunnable.
 */
package com.syronix.threadpool;

import android.os.Build;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ConcurrentTaskExecutorImpl implements ConcurrentTaskExecutor {
    private final ScheduledExecutorService mScheduledExecutorService;
    /**
     * The flag is per thread and starts false on each thread. The wrappers set it only for the
     * span of one task.
     */
    private final ThreadLocal<Boolean> mThreadFlag = new ThreadLocal<Boolean>() {
        protected Boolean initialValue() {
            return false;
        }
    };

    ConcurrentTaskExecutorImpl(ScheduledExecutorService scheduledExecutorService) {
        mScheduledExecutorService = scheduledExecutorService;
    }

    @Override
    public void execute(Runnable runnable) {
        // The wrapper sets the flag on whichever pool thread runs the task.
        mScheduledExecutorService.execute(new RunnableWrapper(runnable));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
        throws InterruptedException {
        // Each callable is wrapped so the flag is set inside it. The futures still carry the
        // callables' own results.
        ArrayList<CallableWrapper<T>> list = toCallableWrapperList(tasks);
        return mScheduledExecutorService.invokeAll(list);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
        throws InterruptedException, ExecutionException {
        ArrayList<CallableWrapper<T>> list = toCallableWrapperList(tasks);
        return mScheduledExecutorService.invokeAny(list);
    }

    @Override
    public boolean removeFuture(Future<?> future) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, only cancel(false) is used, so a running task is not interrupted.
            // A future that was already cancelled counts as removed.
            return future.isCancelled() ? true : future.cancel(false);
        }

        // Before Lollipop, the future is cancelled if it isn't already. It is then removed from
        // the service explicitly, but only when the future is itself a Runnable, and the removal's
        // result is what gets returned.
        if (!future.isCancelled()) {
            future.cancel(false);
        }

        if (future instanceof Runnable) {
            return Utils.removeRunnable(mScheduledExecutorService, (Runnable) future);
        }

        return false;
    }

    @Override
    public boolean runningInCurrentTaskExecutor() {
        // True only on a thread that is running a wrapped task from this instance, because the
        // ThreadLocal is a field of this instance.
        return mThreadFlag.get();
    }

    /**
     * Schedule runnable to run after delay
     *
     * @param delay    Delay in milliseconds
     * @param runnable Task
     * @return Future
     */
    @Override
    public Future<?> schedule(Runnable runnable, long delay) {
        // The delay is always read as milliseconds. The returned future comes from the service and
        // can be passed to removeFuture.
        return mScheduledExecutorService.schedule(new RunnableWrapper(runnable),
            delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return mScheduledExecutorService.submit(new CallableWrapper(task));
    }

    @Override
    public Future<?> schedule(long delay, Runnable runnable) {
        // This overload takes the arguments in the other order and behaves like schedule(runnable,
        // delay).
        return schedule(runnable, delay);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        // The future yields result once the wrapped task completes.
        return mScheduledExecutorService.submit(new RunnableWrapper(task), result);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
                                         long timeout, TimeUnit unit) throws InterruptedException {
        ArrayList<CallableWrapper<T>> list = toCallableWrapperList(tasks);
        return mScheduledExecutorService.invokeAll(list, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
                           long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
        ArrayList<CallableWrapper<T>> list = toCallableWrapperList(tasks);
        return mScheduledExecutorService.invokeAny(list, timeout, unit);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return mScheduledExecutorService.submit(new RunnableWrapper(task));
    }

    /**
     * Sets the flag around the call and clears it in finally, so a thrown exception still leaves
     * the flag false for the pool thread's next task.
     */
    private class CallableWrapper<T> implements Callable<T> {

        private final Callable<T> mCallable;

        private CallableWrapper(Callable<T> callable) {
            mCallable = callable;
        }

        @Override
        public T call() throws Exception {
            mThreadFlag.set(true);
            try {
                return mCallable.call();
            } finally {
                mThreadFlag.set(false);
            }
        }
    }

    /**
     * Sets the flag around run and clears it in finally. Equality follows the wrapped runnable.
     */
    private class RunnableWrapper implements Runnable {
        private final Runnable mRunnable;

        private RunnableWrapper(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            mThreadFlag.set(true);
            try {
                mRunnable.run();
            } finally {
                mThreadFlag.set(false);
            }
        }

        /**
         * Two wrappers around the same runnable instance are equal, compared by identity, and
         * share that runnable's hash code.
         */
        @Override
        public int hashCode() {
            return mRunnable.hashCode();
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == null) {
                return false;
            }

            if (this == obj) {
                return true;
            }

            return obj instanceof RunnableWrapper && mRunnable == ((RunnableWrapper) obj).mRunnable;
        }
    }

    private <T> ArrayList<CallableWrapper<T>> toCallableWrapperList(
            Collection<? extends Callable<T>> tasks) {
        // Sized to the task count. Input order is kept, so the futures from invokeAll line up with
        // the tasks passed in.
        ArrayList<CallableWrapper<T>> list = new ArrayList<>(tasks.size());
        for (Callable<T> task : tasks) {
            CallableWrapper<T> wrapper = new CallableWrapper<>(task);
            list.add(wrapper);
        }
        return list;
    }
}
