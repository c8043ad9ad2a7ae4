/*
 * Keeps waiting tasks in a deque used as a stack, so the most recently added task runs next. While
 * X runs, adding A, B and C gives the run order C, B, A.
 */
package com.syronix.zpm.router.exectue;

import androidx.annotation.GuardedBy;

import com.syronix.threadpool.SerialTaskExecutor;
import com.syronix.threadpool.TaskExecutor;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 栈的执行器代理
 */
public class StackExecuteDelegate<N extends PriorityRunnable<N, Result>, Result> extends CustomExecuteDelegate<N, Result> {

    @GuardedBy("mLock")
    private final LinkedBlockingDeque<RunnableImpl<N>> mTasks = new LinkedBlockingDeque<>();

    public StackExecuteDelegate(TaskExecutor workExecutor, SerialTaskExecutor controlExecutor) {
        super(workExecutor, controlExecutor);
    }

    @Override
    protected void addItem(N r) {
        final RunnableImpl<N> newTask = new RunnableImpl<>(r);
        mTasks.remove(newTask);
        // Removing an equal entry first moves a re-added task to the top: after A, B and C, adding
        // A again gives the run order A, C, B.
        mTasks.offerLast(newTask);
    }

    @Override
    protected boolean removeItem(N r) {
        final RunnableImpl<N> newTask = new RunnableImpl<>(r);
        return mTasks.remove(newTask);
    }

    @Override
    protected boolean hasItem(N r) {
        final RunnableImpl<N> newTask = new RunnableImpl<>(r);
        return mTasks.contains(newTask);
    }

    @Override
    protected N getItem(N r) {
        final RunnableImpl<N> newTask = new RunnableImpl<>(r);
        for (RunnableImpl<N> task : mTasks) {
            if (task.equals(newTask)) {
                return task.mRunnable;
            }
        }

        return null;
    }

    @Override
    protected RunnableImpl<N> getAndRemoveItem() {
        // pollLast takes the newest entry, or null when the deque is empty, which ends the chain.
        return mTasks.pollLast();
    }
}
