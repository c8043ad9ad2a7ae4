/*
 * Callback that forwards any result it receives to the promise it was built with through fulfill;
 * bind defers that same delivery as a Runnable via CallbackDefaults.
 */
package com.dradenor.base;

public final class FulfillCallback implements Callback {
    public final Promise promise;

    public FulfillCallback(Promise promise) {
        this.promise = promise;
    }

    @Override
    public Runnable bind(Object result) {
        return CallbackDefaults.bind(this, result);
    }

    @Override
    public final void onResult(Object result) {
        promise.fulfill(result);
    }
}
