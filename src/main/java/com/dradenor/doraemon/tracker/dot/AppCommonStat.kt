package com.dradenor.doraemon.tracker.dot

import android.app.Activity
import android.content.Context
import com.dradenor.doraemon.tracker.pool.DataPageTracker
import com.dradenor.nlog.statistics.Statistics

/** The preset app events: the launch, with the first page's data pool. */
class AppCommonStat(private val context: Context) {
    fun onActivityCreate(activity: Activity?) {
        val pid = activity?.javaClass?.simpleName ?: ""
        activity?.let { DataPageTracker.createDataPool(it, pid) }
        Statistics.onNlogStatEvent(PresetDotInfo.AppLaunch, "pid", pid, "pkg", context.packageName)
    }
}
