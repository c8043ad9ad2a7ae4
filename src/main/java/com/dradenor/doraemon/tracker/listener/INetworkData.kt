/*
 * Receives network data for an Activity, tagged with a type string, per call.
 */
package com.dradenor.doraemon.tracker.listener

import android.app.Activity
import com.dradenor.doraemon.common.data.NetworkData

interface INetworkData {
    fun addNetworkData(activity: Activity, type: String, netWorkData: NetworkData)
}
