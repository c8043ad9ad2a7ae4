package com.dradenor.permission;

/**
 * Called by AppInitCheck when the permission gate passes or fails.
 */
public interface ICallBack {
    void call();
}
