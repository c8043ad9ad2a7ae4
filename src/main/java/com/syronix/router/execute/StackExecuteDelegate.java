/*
 * Keeps the pending runnables in a deque used as a stack, so the most recently added task is
 * handed out first. Each method wraps the runnable in a fresh RunnableImpl and finds the stored
 * entry through that wrapper's equals.
 */
package com.syronix.router.execute;

import androidx.annotation.GuardedBy;

import com.syronix.threadpool.SerialTaskExecutor;
import com.syronix.threadpool.TaskExecutor;

import java.util.concurrent.LinkedBlockingDeque;

public class StackExecuteDelegate<N extends PriorityRunnable<N, Result>,
        Result> extends CustomExecuteDelegate<N, Result> {
    public StackExecuteDelegate(TaskExecutor taskExecutor, SerialTaskExecutor serialTaskExecutor) {
        super(taskExecutor, serialTaskExecutor);
    }

    @GuardedBy("mLock")
    private final LinkedBlockingDeque<RunnableImpl<N>> mTasks = new LinkedBlockingDeque();

    @Override
    protected void addItem(N runnable) {
        RunnableImpl<N> item = new RunnableImpl<>(runnable);
        // Removing an equal entry before offerLast moves a re-added runnable to the top instead of
        // storing it twice.
        mTasks.remove(item);
        mTasks.offerLast(item);
    }

    @Override
    protected RunnableImpl<N> getAndRemoveItem() {
        // Takes from the same end that addItem fills, which gives last-in, first-out order.
        // Returns null when nothing is pending.
        return mTasks.pollLast();
    }

    @Override
    protected N getItem(N runnable) {
        RunnableImpl<N> item = new RunnableImpl<N>(runnable);
        // Scans the deque and returns the stored runnable, which can be a different object from
        // the argument when only equals matches.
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
