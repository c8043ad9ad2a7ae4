/*
 * Wraps a callback and a fixed result into a Runnable that, when run, passes that result to the
 * callback's onResult.
 */
package com.dradenor.base;

public final class CallbackDefaults {
    public static Runnable bind(final Callback callback, final Object result) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        };
    }
}
