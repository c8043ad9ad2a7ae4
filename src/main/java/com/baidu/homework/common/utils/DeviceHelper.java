package com.baidu.homework.common.utils;

import android.os.Build;

import java.io.File;

public class DeviceHelper {

    public static boolean isHuawei() {
        String m = Build.MANUFACTURER;
        return m != null && (m.equalsIgnoreCase("huawei") || m.equalsIgnoreCase("honor"));
    }

    /** Whether an su binary is on the device (a rooted device). */
    public static boolean isSuEnable() {
        String[] dirs = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"};
        for (String dir : dirs) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
