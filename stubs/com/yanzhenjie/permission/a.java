package com.yanzhenjie.permission;

/** Stand-in: the obfuscated name of AndPermission's Action, joined to it. */
public interface a<T> extends Action<T> {
}
