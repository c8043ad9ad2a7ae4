/*
 * Collects network facts for reports: the device's first IPv4 address that is not loopback, the
 * active connection type, and an OAID cache. The address and type lookups catch every exception
 * and fall back to "" or "none". The OAID is filled in later by a callback.
 */
package com.homework.lib_datareport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradenor.oaid.OaidHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    /**
     * null means no lookup has started yet. volatile lets a value written from the lookup callback
     * reach other threads.
     */
    private static volatile String sOaid;

    /** The first IPv4 address of the device that is not a loopback one, or "". */
    public static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped; the first match in enumeration
                    // order wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.error("datareport_debug", e.toString());
        }
        return "";
    }

    /** "wifi", "mobile", another connection's type name, or "none". */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Having no active network and having one that is not connected both give "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Example: a connected Wi-Fi network gives "wifi"; a connection of another type gives
            // its type name in lower case.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "none";
        }
    }

    /** The OAID once the first lookup, started by the first call, has answered; "" until then. */
    public static String getOaid(Context context) {
        if (sOaid == null) {
            // Set to "" before the request, so later calls return "" and start no new lookup while
            // the answer is pending.
            sOaid = "";
            OaidHelper.getOaidProvider().request(context, result -> sOaid = result.getOAID());
        }
        return sOaid;
    }
}
