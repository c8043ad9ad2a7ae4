/*
 * Reports whether Build.MANUFACTURER is huawei or honor, ignoring case; a null manufacturer gives
 * false.
 */
package com.baidu.homework.common.utils;

import android.os.Build;

public class DeviceHelper {

    public static boolean isHuawei() {
        String m = Build.MANUFACTURER;
        return m != null && (m.equalsIgnoreCase("huawei") || m.equalsIgnoreCase("honor"));
    }
}
