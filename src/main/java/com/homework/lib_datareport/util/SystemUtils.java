/*
 * Reads the Android ID through PrivateApis; if the call throws, it logs the exception and returns
 * an empty string.
 */
package com.homework.lib_datareport.util;

import android.content.Context;

import com.dradenor.privacy.PrivateApis;

public class SystemUtils {


    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = PrivateApis.getAndroidId(context);
        } catch (Exception e) {
            LogUtils2.errorWithCaller("datareport_debug", "SystemUtils", e.toString());
        }
        return androidId;
    }
}
