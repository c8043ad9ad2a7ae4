package com.baidu.homework.common.work;

/** A piece of work for TaskUtils, on a pool thread or the main thread. */
public abstract class Worker implements Runnable {
    public abstract void work();

    @Override
    public final void run() {
        work();
    }
}
