package com.yanzhenjie.permission;

/** Stand-in for AndPermission's (obfuscated) setting-page service; only its request type is used. */
public interface f_2 {
    interface a {
    }
}
