/*
 * Creates threads named from a prefix and a counter, such as "TaskExecN-1" and "TaskExecN-2", all
 * at one fixed priority. The AtomicInteger keeps the numbers distinct when threads are created
 * concurrently.
 */
package com.syronix.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class TEThreadFactory implements ThreadFactory {

    private final String mThreadPrefix;
    private final int mThreadPriority;
    private final AtomicInteger mCount = new AtomicInteger(1);

    TEThreadFactory(String threadPrefix) {
        this(threadPrefix, Thread.NORM_PRIORITY);
    }

    TEThreadFactory(String threadPrefix, int threadPriority) {
        mThreadPrefix = threadPrefix;
        mThreadPriority = threadPriority;
    }

    public String getThreadPrefix() {
        return mThreadPrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread newThread = new Thread(r, mThreadPrefix + '-' + mCount.getAndIncrement());
        // Thread.setPriority throws IllegalArgumentException for values outside
        // MIN_PRIORITY..MAX_PRIORITY.
        newThread.setPriority(mThreadPriority);
        return newThread;
    }
}
