package com.syronix.threadpool;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
    /**
     * True when the calling code runs inside a task of this executor.
     */
    boolean runningInCurrentTaskExecutor();
}
