/*
 * Keeps the pending runnables in a priority queue, so the next task handed out is the head by
 * RunnableImpl's natural ordering. Each method wraps the runnable in a fresh RunnableImpl and
 * finds the stored entry through that wrapper's equals.
 */
package com.syronix.router.execute;

import androidx.annotation.GuardedBy;

import com.syronix.threadpool.SerialTaskExecutor;
import com.syronix.threadpool.TaskExecutor;

import java.util.concurrent.PriorityBlockingQueue;

public class PriorityExecuteDelegate<N extends PriorityRunnable<N, Result>,
        Result> extends CustomExecuteDelegate<N, Result> {

    public PriorityExecuteDelegate(TaskExecutor taskExecutor, SerialTaskExecutor serialTaskExecutor) {
        super(taskExecutor, serialTaskExecutor);
    }

    @GuardedBy("mLock")
    private final PriorityBlockingQueue<RunnableImpl<N>> mTasks = new PriorityBlockingQueue();

    @Override
    protected void addItem(N runnable) {
        RunnableImpl<N> item = new RunnableImpl<>(runnable);
        // Removing any equal entry first means re-adding the same runnable replaces its old entry
        // instead of queuing it twice.
        mTasks.remove(item);
        mTasks.offer(item);
    }

    @Override
    protected RunnableImpl<N> getAndRemoveItem() {
        // Takes the head, the least element by the queue's ordering, or returns null when the
        // queue is empty.
        return mTasks.poll();
    }

    @Override
    protected N getItem(N runnable) {
        RunnableImpl<N> item = new RunnableImpl<N>(runnable);
        // The queue has no keyed lookup, so it is scanned. The result is the stored runnable,
        // which can be a different object from the argument when only equals matches.
        for (RunnableImpl<N> task : mTasks) {
            if (task.equals(item)) {
                return task.mRunnable;
            }
        }
        return null;
    }

    @Override
    protected boolean hasItem(N runnable) {
        RunnableImpl<N> item = new RunnableImpl<>(runnable);
        return mTasks.contains(item);
    }

    @Override
    protected boolean removeItem(N runnable) {
        RunnableImpl<N> item = new RunnableImpl<>(runnable);
        return mTasks.remove(item);
    }
}
