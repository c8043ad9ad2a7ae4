/*
 * Turns NetUtils connectivity readings into a ZybNetworkType and passes the operator id through;
 * one shared instance is handed out.
 */
package com.dradenor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.NetUtils;

/**
 * The current connection type and the SIM operator.
 */
public class ZybNetwork {
    private static final ZybNetwork INSTANCE = new ZybNetwork();

    public static ZybNetwork getInstance() {
        return INSTANCE;
    }

    public ZybNetworkType getNetworkType() {
        // Checked first, so a disconnected device reports NONE whatever class NetUtils gives.
        if (!NetUtils.isNetworkConnected()) {
            return ZybNetworkType.CONNECTION_NONE;
        }
        switch (NetUtils.getMobileNetworkClass()) {
            case NetUtils.NETWORK_CLASS_WIFI:
                return ZybNetworkType.CONNECTION_WIFI;
            case NetUtils.NETWORK_CLASS_2_G:
                return ZybNetworkType.CONNECTION_2G;
            case NetUtils.NETWORK_CLASS_3_G:
                return ZybNetworkType.CONNECTION_3G;
            case NetUtils.NETWORK_CLASS_4_G:
                return ZybNetworkType.CONNECTION_4G;
            default:
                // Any class not matched above falls back on the active network's subtype: NR gives
                // 5G, anything else UNKNOWN.
                return isNr() ? ZybNetworkType.CONNECTION_5G : ZybNetworkType.CONNECTION_UNKNOWN;
        }
    }

    public String getOperatorId() {
        return NetUtils.getOperatorId();
    }

    private static boolean isNr() {
        ConnectivityManager cm = (ConnectivityManager) InitApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives null info, and so false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR;
    }
}
