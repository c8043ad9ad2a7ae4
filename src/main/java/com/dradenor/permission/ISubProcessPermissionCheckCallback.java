/*
 * Declares a hook that requests permissions with granted and denied handlers, in two overloads
 * differing only in handler type.
 */
package com.dradenor.permission;

import android.content.Context;

import com.yanzhenjie.permission.a;

import java.util.List;

public interface ISubProcessPermissionCheckCallback {
    //申请权限
    void onPermissionCheck(Context appContext, a<List<String>> onGranted, a<List<String>> onDenied, String... permissions);

    //申请权限
    void onPermissionCheck(Context appContext, CallBack<List<String>> onGranted, CallBack<List<String>> onDenied, String... permissions);
}
