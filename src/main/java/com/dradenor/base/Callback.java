package com.dradenor.base;

/**
 * Receives one result; bind defers the call into a Runnable.
 */
public interface Callback {
    void onResult(Object result);

    Runnable bind(Object result);
}
