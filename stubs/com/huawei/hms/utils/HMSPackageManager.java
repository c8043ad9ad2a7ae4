package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Stand-in for Huawei HMS base: looks up the HMS Core package once, through PackageManager. */
public class HMSPackageManager {
    private static final String HMS_PACKAGE = "com.huawei.hwid";
    private static HMSPackageManager sInstance;
    private final int hmsVersionCode;

    private HMSPackageManager(Context context) {
        int version = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // HMS Core is not installed
        }
        hmsVersionCode = version;
    }

    public static synchronized HMSPackageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HMSPackageManager(context.getApplicationContext());
        }
        return sInstance;
    }
}
