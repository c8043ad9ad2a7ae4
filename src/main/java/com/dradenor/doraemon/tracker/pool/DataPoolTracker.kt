/*
 * Keys each DataPage weakly by its Activity, so an entry goes once the Activity is collected; both
 * calls lock the object.
 */
package com.dradenor.doraemon.tracker.pool

import android.app.Activity
import com.dradenor.doraemon.common.data.DataPage
import java.util.WeakHashMap

/** The data page of each live Activity. */
object DataPoolTracker {
    private val pages = WeakHashMap<Activity, DataPage>()

    @Synchronized
    fun getDataPage(activity: Activity): DataPage? = pages[activity]

    @Synchronized
    fun addDataPage(activity: Activity, dataPage: DataPage) {
        pages[activity] = dataPage
    }
}
