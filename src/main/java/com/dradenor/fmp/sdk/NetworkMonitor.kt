/*
 * Watches connectivity and calls the given callback whenever the network changes. The listener
 * type is chosen from the device API level once, at construction. On API 24 and above it follows
 * the default network. On 21 to 23 it listens to networks matching a builder-default request.
 * Below 21 it registers a broadcast receiver for the connectivity-change action. The callback gets
 * no details, so callers must query the network state themselves.
 */
package com.dradenor.fmp.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build

class NetworkMonitor(context: Context, private val callback: () -> Unit) {

    companion object {
        private const val ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"
    }

    /**
     * Both listeners are created eagerly, but init registers only the one that fits the API level.
     */
    private var networkBroadcastReceiver = NetworkBroadcastReceiver()
    private var networkCallback = NetworkCallback()

    init {
        val connectivityManager: ConnectivityManager? =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (Build.VERSION.SDK_INT >= 24) {
            connectivityManager?.registerDefaultNetworkCallback(networkCallback)
        } else if (Build.VERSION.SDK_INT >= 21) {
            val networkRequest = NetworkRequest.Builder()
                .build()
            connectivityManager?.registerNetworkCallback(networkRequest, networkCallback)
        } else {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ANDROID_NET_CHANGE_ACTION)
            context.registerReceiver(networkBroadcastReceiver, intentFilter)
        }
    }

    inner class NetworkBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ANDROID_NET_CHANGE_ACTION -> {
                    callback()
                }
            }
        }
    }

    inner class NetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            callback()
        }

        /**
         * Losing a network also fires the callback, so it runs on disconnects as well as connects.
         */
        override fun onLost(network: Network) {
            super.onLost(network)
            callback()
        }
    }

}
