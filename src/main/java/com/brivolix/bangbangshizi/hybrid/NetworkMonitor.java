/*
 * register creates and registers one receiver and unregister removes it. The receiver field is the
 * only state, so repeated calls of either are ignored and the pair can run again later.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Registers a NetWorkReceiver for connectivity changes while a page lives. */
public class NetworkMonitor {
    private NetWorkReceiver.NetworkChangeListener listener;
    private NetWorkReceiver receiver;

    public void setListener(NetWorkReceiver.NetworkChangeListener listener) {
        // The listener is read when register builds the receiver, so a later change only affects
        // the next registration.
        this.listener = listener;
    }

    public void register(Context context) {
        if (receiver != null || context == null) {
            return;
        }
        receiver = new NetWorkReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        if (receiver == null || context == null) {
            return;
        }
        // Pass the context used in register, since a Context can unregister only the receivers it
        // registered.
        context.unregisterReceiver(receiver);
        receiver = null;
    }
}
