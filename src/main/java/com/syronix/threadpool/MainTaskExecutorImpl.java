package com.syronix.threadpool;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
class MainTaskExecutorImpl extends HandlerTaskExecutorImpl {
    MainTaskExecutorImpl() {
        super(new Handler(Looper.getMainLooper()));
    }
}
