/*
 * Reads the device's active network and SIM operator through the application's system services and
 * classifies the connection. Each public method either goes through activeInfo or reads the
 * telephony service. A missing service or any exception becomes a neutral answer (false, "" or
 * NETWORK_CLASS_UNKNOWN) instead of an error. getMobileNetworkClass first rules out offline, then
 * checks for wifi, and only then sorts mobile connections by subtype.
 */
package com.baidu.homework.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.homework.base.InitApplication;

public class NetUtils {

    /** Network classes returned by getMobileNetworkClass. */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_WIFI = 1;
    public static final int NETWORK_CLASS_2_G = 2;
    public static final int NETWORK_CLASS_3_G = 3;
    public static final int NETWORK_CLASS_4_G = 4;

    /**
     * Returns null when the connectivity service is absent, there is no active network, or the
     * lookup throws; every caller treats null as offline.
     */
    private static NetworkInfo activeInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) InitApplication.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeInfo();
        // Requires both a live connection and the wifi type, so a wifi network that is still
        // connecting counts as false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The SIM operator (MCC+MNC), or "" when there is none. */
    public static String getOperatorId() {
        try {
            TelephonyManager tm = (TelephonyManager) InitApplication.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service and a null operator both end up as the empty string.
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    /** 1 wifi, 2/3/4 for 2G/3G/4G mobile networks, 0 when unknown or offline. */
    public static int getMobileNetworkClass() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_UNKNOWN;
        }
        // Wifi is tested before the subtype switch, so a connected wifi network returns 1 whatever
        // its subtype field holds.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_CLASS_WIFI;
        }
        // Mobile subtypes are grouped by generation. GPRS, EDGE, CDMA, 1xRTT and iDEN give 2.
        // UMTS, the EVDO revisions, the HSPA family and eHRPD give 3. LTE gives 4. Any subtype not
        // listed here falls to 0, the same as offline.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
}
