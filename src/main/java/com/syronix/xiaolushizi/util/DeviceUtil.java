package com.syronix.xiaolushizi.util;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    /** The ABIs the device supports, most preferred first, comma separated. */
    public static String getDeviceSupportAbis() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
