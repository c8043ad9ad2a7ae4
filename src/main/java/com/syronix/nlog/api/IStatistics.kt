/*
 * Contract for a statistics backend: pause and resume hooks for both Context and Fragment, a sink
 * for outgoing parameter maps, the endpoints used for rules and uploads, identity and channel
 * values, the tracker configuration and environment flags.
 */
package com.syronix.nlog.api

import android.content.Context
import androidx.fragment.app.Fragment
import com.dradenor.nlog.config.TrackerConfiguration
import java.util.HashMap

interface IStatistics {
    fun onPause(context: Context)
    fun onPause(context: Fragment)
    fun onResume(context: Context)
    fun onResume(context: Fragment)
    fun processSendData(params: HashMap<String, Any>)
    fun getRuleUrl(): String
    fun getUploadUrl(): String
    fun getNewNlogUploadUrl(): String
    fun getInstantUploadUrl(): String
    /**
     * Unlike the other endpoint getters, this one may return null.
     */
    fun getTestUploadUrl(): String?
    fun getPlatform(): String
    fun getAppId(): String
    fun getCuid(): String
    fun getChannel(): String
    fun getUid(): String
    fun getUName(): String
    fun countOnTrackerRule(): Boolean
    fun getTrackerConfiguration(): TrackerConfiguration
    fun isOnline(): Boolean
    fun isQaOrDebug(): Boolean
}
