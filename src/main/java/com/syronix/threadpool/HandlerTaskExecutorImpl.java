/*
 * Implements HandlerTaskExecutor on an Android Handler, so work runs on the handler's looper
 * thread, which counts as the current executor. runOnCurrentThread runs a FutureTask inline when
 * the caller is already on that looper and posts it otherwise. The blocking variants build on it
 * and wait on the FutureTask. Scheduled work is posted as a FutureTask, so removeFuture can both
 * unpost it and cancel it.
 */
package com.syronix.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

class HandlerTaskExecutorImpl implements HandlerTaskExecutor{
    private final Handler mHandler;

    protected HandlerTaskExecutorImpl(Handler handler){
        mHandler = handler;
    }

    @Override
    public void execute(Runnable command) {
        mHandler.post(command);
    }

    @Override
    public boolean remove(Runnable runnable) {
        // Always reports true, because removeCallbacks gives no sign of whether anything was
        // pending.
        mHandler.removeCallbacks(runnable);
        return true;
    }

    @Override
    public boolean removeFuture(Future<?> future) {
        if (future instanceof FutureTask) {
            // Unposts the task first so it won't run, then cancels it so any waiter sees the
            // cancellation. Futures that are not FutureTasks are left alone, and false is
            // returned.
            mHandler.removeCallbacks((FutureTask<?>) future);
            return future.cancel(false);
        }
        return false;
    }

    @Override
    public <T> FutureTask<T> runOnCurrentThread(FutureTask<T> task) {
        if (runningInCurrentTaskExecutor()) {
            // Running inline when already on the looper avoids a self-deadlock. A blocking caller
            // on that thread would otherwise wait in get for a task queued behind it.
            task.run();
        } else {
            execute(task);
        }
        return task;
    }

    @Override
    public <T> T runOnCurrentThreadBlocking(Callable<T> callable) throws ExecutionException {
        final FutureTask<T> task = new FutureTask<>(callable);
        runOnCurrentThread(task);
        try {
            return task.get();
        } catch (InterruptedException ie) {
            // An interrupt while waiting is rethrown as unchecked. A failure inside the callable
            // comes out of get as ExecutionException.
            throw new RuntimeException("Interrupted waiting for callable", ie);
        }
    }

    @Override
    public <T> T runOnCurrentThreadBlockingNoException(Callable<T> callable) {
        try {
            return runOnCurrentThreadBlocking(callable);
        } catch (ExecutionException ee) {
            throw new RuntimeException("Error occured waiting for callable", ee);
        }
    }

    @Override
    public boolean runningInCurrentTaskExecutor() {
        // Compares loopers, so any thread running the handler's looper counts as the current
        // executor.
        return mHandler.getLooper() == Looper.myLooper();
    }

    /**
     * Schedule runnable to run after delay
     *
     * @param delay Delay in milliseconds
     * @param runnable Task
     * @return Future
     */
    @Override
    public Future<?> schedule(Runnable runnable, long delay) {
        // Wrapped as a FutureTask with a null result, so the object that is posted is the same one
        // returned, and removeFuture can unpost it.
        FutureTask<?> future = new FutureTask<>(runnable, null);
        mHandler.postDelayed(future, delay);
        return future;
    }

    @Override
    public Future<?> schedule(long delay, Runnable runnable) {
        return schedule(runnable, delay);
    }
}
