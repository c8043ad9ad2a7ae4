/*
 * Keeps waiting tasks in a priority queue, so the next task to run is the least one under the
 * tasks' compareTo.
 */
package com.syronix.zpm.router.exectue;

import androidx.annotation.GuardedBy;

import com.syronix.threadpool.SerialTaskExecutor;
import com.syronix.threadpool.TaskExecutor;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 带优先级的执行器代理
 */
public class PriorityExecuteDelegate<N extends PriorityRunnable<N, Result>, Result> extends CustomExecuteDelegate<N, Result> {

    @GuardedBy("mLock")
    private final PriorityBlockingQueue<RunnableImpl<N>> mTasks = new PriorityBlockingQueue<>();

    public PriorityExecuteDelegate(TaskExecutor workExecutor, SerialTaskExecutor controlExecutor) {
        super(workExecutor, controlExecutor);
    }

    @Override
    protected void addItem(N r) {
        final RunnableImpl<N> newTask = new RunnableImpl<>(r);
        // Removing an equal entry first keeps a single copy: re-adding an equal task swaps in the
        // new object and sorts it by its current priority.
        mTasks.remove(newTask);
        mTasks.offer(newTask);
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
        // A linear scan that returns the stored instance, which equals r but may be a different
        // object.
        for (RunnableImpl<N> task : mTasks) {
            if (task.equals(newTask)) {
                return task.mRunnable;
            }
        }

        return null;
    }

    @Override
    protected RunnableImpl<N> getAndRemoveItem() {
        // poll returns null when the queue is empty, and that null ends the chain in scheduleNext.
        return mTasks.poll();
    }
}
