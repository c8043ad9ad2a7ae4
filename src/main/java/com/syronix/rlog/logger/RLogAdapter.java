/*
 * Maps the current network type reported by ZybNetwork to a short label string for logs.
 */
package com.syronix.rlog.logger;

import com.dradenor.net.ZybNetwork;
import com.dradenor.net.ZybNetworkType;

public class RLogAdapter {
    public static String getNetworkType() {
        ZybNetworkType networkType = ZybNetwork.getInstance().getNetworkType();
        switch (networkType) {
            case CONNECTION_2G:
                return "2G";
            case CONNECTION_3G:
                return "3G";
            case CONNECTION_4G:
                return "4G";
            case CONNECTION_5G:
                return "5G";
            // No connection is reported as "off" rather than an empty value.
            case CONNECTION_NONE:
                return "off";
            case  CONNECTION_WIFI:
                return "wifi";
            // Any other network type falls back to "others".
            default:
                return "others";
        }
    }
}
