/*
 * Runnable that, when run, throws a new RuntimeException with the stored throwable as its cause.
 */
package com.dradenor.oaid.impl;

public final class CrashTask implements Runnable {
    public final Throwable throwable;

    public CrashTask(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        throw new RuntimeException("Throwable to Process!!!", throwable);
    }
}
