package com.yanzhenjie.permission;

/** Stand-in for AndPermission's result action (granted or denied permissions). */
public interface Action<T> {
    void onAction(T data);
}
