package com.syronix.export;

import android.app.Application;

import com.baidu.homework.base.InitApplication;

/** The app state the hybrid layer reads. */
public class HybridCommon {
    public static boolean isQaOrDebug() {
        return InitApplication.isQaOrDebug();
    }

    public static Application getApplication() {
        return InitApplication.getApplication();
    }
}
