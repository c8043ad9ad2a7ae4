package com.baidu.homework.base;

import android.app.Activity;
import android.app.Application;

import com.dradenor.infra.commoncore.CommonCoreConfig;
import com.dradenor.infra.commoncore.appinfo.IBaseAppInfo;

/**
 * Holds the Application and the host's app data (through AbsAppCallback) for library code.
 * The same data is handed to commoncore's CommonCoreConfig, so both views read the host's values.
 */
public class InitApplication {

    private static Application sApplication;
    private static AbsAppCallback sCallback;

    public InitApplication(Application application, AbsAppCallback callback) {
        sApplication = application;
        sCallback = callback;
    }

    public void onCreate() {
        CommonCoreConfig.init(sApplication, sCallback);
    }

    public static Application getApplication() {
        return sApplication;
    }

    static AbsAppCallback getCallback() {
        return sCallback;
    }

    public static Activity getTopActivity() {
        return sCallback == null ? null : sCallback.getTopActivity();
    }

    public static boolean isQaOrDebug() {
        return sCallback != null && sCallback.isQaOrDebug();
    }

    public static String getAppid() {
        return sCallback == null ? "" : sCallback.getAppId();
    }

    public static String getCuid() {
        return sCallback == null ? "" : sCallback.getCuid();
    }

    public static String getChannel() {
        return sCallback == null ? "" : sCallback.getChannel();
    }

    public static int getVersionCode() {
        return sCallback == null ? 0 : sCallback.getVersionCode();
    }

    public static String getVersionName() {
        return sCallback == null ? "" : sCallback.getVersionName();
    }

    public abstract static class AbsAppCallback implements IBaseAppInfo {
        public abstract INetConfig getNetConfig();

        public abstract Activity getTopActivity();
    }
}
