/*
 * On each broadcast the receiver reads the active network from ConnectivityManager and maps it to
 * one of four strings: none, wifi, mobile or other. It passes that string to the listener given at
 * construction. NetworkMonitor registers it for connectivity changes.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener the network type ("wifi", "mobile", "none"...) on each connectivity change.
 */
public class NetWorkReceiver extends BroadcastReceiver {
    private final NetworkChangeListener listener;

    public NetWorkReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, broadcasts are ignored.
        if (listener != null) {
            listener.change(context, networkType(context));
        }
    }

    static String networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network and a network that exists but is not yet connected both give "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Ethernet, Bluetooth, VPN and any other type all report "other".
            default:
                return "other";
        }
    }

    public interface NetworkChangeListener {
        void change(Context context, String type);
    }
}
