package com.dradenor.infra.commoncore.appinfo;

/**
 * The host's app data as module code reads it (BaseAppInfo, CommonCoreConfig).
 */
public interface IBaseAppInfo {
    String getAdid();

    String getAppId();

    String getChannel();

    String getCuid();

    String getDid();

    int getVersionCode();

    String getVersionName();

    boolean isQaOrDebug();

    boolean isReleased();
}
