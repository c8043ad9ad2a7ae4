/*
 * Extends ScheduleTaskExecutor with removal of a posted runnable. It also lets a FutureTask or
 * Callable run on the executor's own thread, either returning the task or blocking for its result.
 */
package com.syronix.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public interface HandlerTaskExecutor extends ScheduleTaskExecutor{
    public boolean remove(Runnable runnable);
    public <T> FutureTask<T> runOnCurrentThread(final FutureTask<T> task);
    public <T> T runOnCurrentThreadBlocking(final Callable<T> callable) throws ExecutionException;
    public <T> T runOnCurrentThreadBlockingNoException(final Callable<T> callable) ;
}
