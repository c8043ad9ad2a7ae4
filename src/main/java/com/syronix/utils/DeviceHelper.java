package com.syronix.utils;

import java.io.File;

/** Facts about the device the app runs on. */
public class DeviceHelper {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    /** Whether an su binary is present (a rooted device). */
    public static boolean isSuEnable() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
