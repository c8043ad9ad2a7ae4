/*
 * Holds a Throwable and, when run, passes it to DebugCrashUtil, then throws instead of returning
 * normally.
 */
package com.syronix.router;

public final class ThrowableRethrowRunnable implements Runnable {

    public final Throwable throwable;

    public ThrowableRethrowRunnable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        DebugCrashUtil.access$4600(throwable);
        throw null;
    }
}
