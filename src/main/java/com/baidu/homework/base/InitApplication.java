/*
 * Constructing an instance stores the Application and host callback in static fields, and the
 * static getters depend on that. Before it, they return null, empty strings, zero or false.
 * onCreate registers CURRENT_APP_INFO with CommonCoreConfig, which reads sCallback on every call,
 * so a later callback reaches commoncore without registering again. NetConfig reads the callback
 * through getCallback.
 */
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

    /**
     * These are static writes, so the latest instance's application and callback replace any
     * earlier ones.
     */
    public InitApplication(Application application, AbsAppCallback callback) {
        sApplication = application;
        sCallback = callback;
    }

    /**
     * Passes the application the constructor stored; called before any construction, it would pass
     * null.
     */
    public void onCreate() {
        CommonCoreConfig.init(sApplication, CURRENT_APP_INFO);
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

    /** commoncore's view: always the current callback's values. */
    private static final IBaseAppInfo CURRENT_APP_INFO = new IBaseAppInfo() {
        // These read sCallback with no null check, so a callback must be set before commoncore
        // calls them.
        @Override public String getAdid() { return sCallback.getAdid(); }
        @Override public String getAppId() { return sCallback.getAppId(); }
        @Override public String getChannel() { return sCallback.getChannel(); }
        @Override public String getCuid() { return sCallback.getCuid(); }
        @Override public String getDid() { return sCallback.getDid(); }
        @Override public int getVersionCode() { return sCallback.getVersionCode(); }
        @Override public String getVersionName() { return sCallback.getVersionName(); }
        @Override public boolean isQaOrDebug() { return sCallback.isQaOrDebug(); }
        @Override public boolean isReleased() { return sCallback.isReleased(); }
    };

    /**
     * The host supplies the IBaseAppInfo values, the network config NetConfig falls back to, and
     * the current top activity.
     */
    public abstract static class AbsAppCallback implements IBaseAppInfo {
        public abstract INetConfig getNetConfig();

        public abstract Activity getTopActivity();
    }
}
