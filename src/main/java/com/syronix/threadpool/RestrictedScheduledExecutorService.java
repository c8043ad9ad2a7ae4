/*
 * Passes execution and scheduling calls straight to a wrapped ScheduledExecutorService but makes
 * every lifecycle call a no-op. shutdown does nothing, shutdownNow returns an empty list, and
 * isShutdown, isTerminated and awaitTermination report false. Holders of this wrapper can submit
 * work but cannot stop the underlying service. getService gives code in the same package the real
 * service.
 */
package com.syronix.threadpool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class RestrictedScheduledExecutorService implements ScheduledExecutorService {

    private final ScheduledExecutorService mService;

    RestrictedScheduledExecutorService(ScheduledExecutorService service) {
        mService = service;
    }

    @Override
    public void execute(Runnable runnable) {
        mService.execute(runnable);
    }

    /**
     * Package-private, so only code in this package can reach the unwrapped service.
     */
    ScheduledExecutorService getService() {
        return mService;
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        return mService.invokeAll(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws ExecutionException, InterruptedException {
        return mService.invokeAny(tasks);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // Scheduling calls return the wrapped service's futures directly, so cancelling them acts
        // on the real tasks.
        return mService.schedule(command, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return mService.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return mService.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    @Override
    public List<Runnable> shutdownNow() {
        // Returns a new empty list without draining the queue, so no task is cancelled or handed
        // back.
        return new ArrayList<>();
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return mService.submit(task);
    }

    @Override
    public boolean isShutdown() {
        // Always false, consistent with shutdown being ignored.
        return false;
    }

    /**
     * Does nothing, so the wrapped service keeps running and accepting tasks.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Returns false at once without waiting, since the service is never terminated through
        // this wrapper.
        return false;
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
                                         long timeout, TimeUnit unit) throws InterruptedException {
        return mService.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
                           long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        return mService.invokeAny(tasks, timeout, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return mService.schedule(callable, delay, unit);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return mService.submit(task, result);
    }

    @Override
    public boolean isTerminated() {
        // Always false, for the same reason as isShutdown.
        return false;
    }

    @Override
    public Future<?> submit(Runnable command) {
        return mService.submit(command);
    }
}
