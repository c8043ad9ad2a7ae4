/*
 * Singleton callback for failure paths: onResult hands the received result, as an Exception, to
 * Promise.sneakyThrow, and bind defers that through CallbackDefaults.
 */
package com.dradenor.base;

/**
 * Callback that rethrows the exception it receives.
 */
public final class ThrowingCallback implements Callback {
    public static final ThrowingCallback INSTANCE = new ThrowingCallback();

    private ThrowingCallback() { }

    @Override
    public Runnable bind(Object result) {
        return CallbackDefaults.bind(this, result);
    }

    @Override
    public final void onResult(Object result) {
        // A result that is not an Exception fails this cast with ClassCastException before
        // sneakyThrow is reached.
        final Exception ex = (Exception)result;
        Promise.sneakyThrow(ex);
    }
}
