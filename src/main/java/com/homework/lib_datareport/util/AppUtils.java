/*
 * Reads the app's version name from the package manager; any lookup failure yields "" rather than
 * throwing.
 */
package com.homework.lib_datareport.util;

import android.content.Context;

public class AppUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
