package com.dradenor.permission;

/**
 * Receives the granted or the denied permissions.
 */
public interface CallBack<T> {
    void call(T data);
}
