/*
 * The global key-value pairs and the test flag are shared by every event. addTrackerEvent records
 * the event's type and id in the Activity's data page when the configuration has an Activity. It
 * then sends one nlog event, named by the event type, carrying the configuration's fields, every
 * global pair and, in test mode, a trackerTest marker. Fragment visibility events take the same
 * path.
 */
package com.dradenor.doraemon.tracker

import android.app.Activity
import com.baidu.homework.common.net.Net
import com.dradenor.doraemon.common.data.EventData
import com.dradenor.doraemon.tracker.config.EventConfiguration
import com.dradenor.doraemon.tracker.pool.DataPageTracker
import com.dradenor.nlog.statistics.Statistics
import java.util.concurrent.ConcurrentHashMap

/**
 * Page event tracker: each event goes into its Activity's data page and out through nlog with the
 * global data.
 */
object ZybTracker {
    private val globalDataMap = ConcurrentHashMap<String, String>()

    @Volatile
    private var test = false

    fun getGlobalDataMap(): ConcurrentHashMap<String, String> = globalDataMap

    fun putGlobalDataMap(key: String?, value: String?) {
        // Null keys and values are dropped, because ConcurrentHashMap rejects nulls.
        if (key != null && value != null) globalDataMap[key] = value
    }

    fun setContextsDataPool(activity: Activity, key: String) {
        DataPageTracker.setContextsDataPool(activity, key)
    }

    fun getTestState(): String = if (test) "1" else "0"

    /** Test mode marks every later event as a test one. */
    fun enableTest(isTest: Boolean, success: Net.SuccessListener<Boolean>?, error: Net.ErrorListener?) {
        test = isTest
        success?.onResponse(isTest)
    }

    fun addTrackerEvent(conf: EventConfiguration) {
        conf.activity?.let { DataPageTracker.addEventData(it, EventData(conf.getEventType(), conf.getEid())) }
        // Keys and values alternate; a null ext or extParams becomes an empty string, so pid "p1"
        // and eid "e1" give "pid", "p1", "eid", "e1", and so on.
        val params = arrayListOf(
            "pid", conf.getPid(), "eid", conf.getEid(), "url", conf.getUrl(), "params", conf.getParams(),
            "netResult", conf.getNetResult(), "ext", conf.getExt() ?: "", "extParams", conf.getExtParams() ?: ""
        )
        // Global pairs follow the event's own fields, so a global key equal to a field name is
        // sent twice.
        globalDataMap.forEach { (k, v) -> params.add(k); params.add(v) }
        if (test) params.addAll(listOf("trackerTest", "1"))
        Statistics.onNlogStatEvent(conf.getEventType(), *params.toTypedArray())
    }

    fun addTrackerOnFragmentVisible(conf: EventConfiguration, isOnViewCreated: Boolean) {
        addTrackerEvent(conf)
    }
}
