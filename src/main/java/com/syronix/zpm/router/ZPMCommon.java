/*
 * Gives the router static, process-wide access to a provider, the application instance, Wi-Fi
 * state and the SDK version string.
 */
package com.syronix.zpm.router;

import android.app.Application;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.NetUtils;
import com.syronix.zpm.router.callback.DefaultProvider;
import com.syronix.zpm.router.callback.IZPMProvider;

/**
 * ZPM通用
 */
public class ZPMCommon {

    private static IZPMProvider mProvider;


    /**
     * Creates a DefaultProvider on first use if init has not set a provider.
     */
    public static IZPMProvider getZPMProvider() {
        if (mProvider == null) {
            mProvider = new DefaultProvider();
        }
        return mProvider;
    }

    public static Application getApplication() {
        return InitApplication.getApplication();
    }

    public static boolean isWifi() {
        return NetUtils.isWifiConnected();
    }

    private static String cachedSdkVersion;
    public static String getZpmSdkVersion() {
        if (cachedSdkVersion == null) {
            // The version is a fixed constant.
            cachedSdkVersion = "0.0.2-beta-2";
        }
        return cachedSdkVersion;
    }

    /**
     * Replaces any provider, including a default already created; passing null brings the default
     * back on the next get.
     */
    public static void init(IZPMProvider provider) {
        mProvider = provider;
    }
}
