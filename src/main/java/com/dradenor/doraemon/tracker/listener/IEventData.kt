/*
 * Receives event data recorded for an Activity, one item per call.
 */
package com.dradenor.doraemon.tracker.listener

import android.app.Activity
import com.dradenor.doraemon.common.data.EventData

interface IEventData {
    fun addEventData(activity: Activity, eventData: EventData)
}
