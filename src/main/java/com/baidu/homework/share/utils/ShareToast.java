/*
 * Every overload ends in one of two methods that check ShareConfig's toast flag at each call, so
 * the flag can change between toasts. The Context overloads resolve string resources and default
 * to a short toast.
 */
package com.baidu.homework.share.utils;

import android.content.Context;

import com.baidu.homework.common.ui.dialog.DialogUtil;
import com.baidu.homework.share.ShareConfig;

/** The share library's toasts; none shows while ShareConfig forbids toasts. */
public class ShareToast {

    public static void showMsg(String msg) {
        if (!ShareConfig.get().isForbiddenToast()) {
            DialogUtil.showToast(msg);
        }
    }

    public static void showMsg(Context context, int resId) {
        showMsg(context, resId, false);
    }

    public static void showMsg(Context context, int resId, boolean isLong) {
        // The resource is resolved even when toasts are forbidden.
        showMsg(context, context.getString(resId), isLong);
    }

    public static void showMsg(Context context, String msg) {
        showMsg(context, msg, false);
    }

    public static void showMsg(Context context, String msg, boolean isLong) {
        if (!ShareConfig.get().isForbiddenToast()) {
            DialogUtil.showToast(context, msg, isLong);
        }
    }
}
