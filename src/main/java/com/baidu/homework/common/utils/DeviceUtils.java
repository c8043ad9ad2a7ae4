/*
 * Reads the ANDROID_ID secure setting through the application's content resolver. Returns an empty
 * string when the value is null or when any exception is thrown, such as for a null application.
 */
package com.baidu.homework.common.utils;

import android.provider.Settings;

import com.baidu.homework.base.InitApplication;

public class DeviceUtils {

    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(InitApplication.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
